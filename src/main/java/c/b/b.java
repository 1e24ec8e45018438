package c.b;

import dagger.Lazy;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * A lazy Provider implementation.
 *
 */
public final class b<T> implements Provider<T>, Lazy<T> {
  private volatile Provider<T> provider;
  /**
   * Holds the sentinel UNINITIALIZED until the first get() stores a result. It is volatile so a
   * thread that sees a stored value outside the lock also sees it fully published.
   */
  private volatile Object instance = UNINITIALIZED;

  /**
   * A private marker object, so any value the delegate returns, including null, can be told apart
   * from "not computed yet".
   */
  private static final Object UNINITIALIZED = new Object();

  private b(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    // Fast path: once a result is stored, get() reads this volatile field and never takes the
    // lock.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-read under the lock, because another thread may have stored the result between the
        // first check and entering synchronized.
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // provider.get() may call back into this same get() on the same thread, since the
          // monitor is reentrant, and store a value first. This check throws if that nested call stored a
          // different object.
          c(instance, result);
          // The result is stored before the provider reference is dropped. Any later call then
          // takes one of the early exits and never touches the nulled field.
          instance = result;
          /* Null out the reference to the provider. We are never going to need it again, so we
           * can make it eligible for GC. */
          provider = null;
        }
      }
    }
    return (T) result;
  }

  /**
   * Throws if {@code value} was already set (by a recursive call) to an object other than
   * {@code newValue}; otherwise returns {@code newValue}.
   */
  public static Object c(Object value, Object newValue) {
    // Any value other than the sentinel means a nested call on this instance already stored a
    // result. Identity (!=) is used, not equals().
    boolean isReentrant = value != UNINITIALIZED;
    if (isReentrant && (value != newValue)) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + value
              + " & "
              + newValue
              + ". "
              + "This is likely due to a circular dependency.");
    }
    return newValue;
  }

  /** Returns a {@link Lazy} that implements lazy semantics for the given delegate. */
  public static <P extends Provider<T>, T> Lazy<T> a(P delegate) {
    // A delegate that already has lazy semantics is returned as is, so wrapping twice never adds a
    // second cache layer.
    if (delegate instanceof Lazy) {
      return (Lazy<T>) delegate;
    } else {
      // The same checkNotNull check on the delegate runs here and in b() before a wrapper is built.
      Preconditions.checkNotNull(delegate);
      return new b<T>(delegate);
    }
  }

  /**
   * Returns a provider that ensures that {@code delegate} is only called once. The same
   * result will then be provided each time.
   *
   * <p>Calling {@code get} on the returned provider will lock that instance to ensure the
   * delegate is only called once, but not on the delegate itself. If the delegate is invoked
   * recursively, it will throw an exception.
   */
  public static <P extends Provider<T>, T> Provider<T> b(P delegate) {
    Preconditions.checkNotNull(delegate);
    // An existing b is returned unchanged, so each delegate is wrapped once and its cached value
    // is shared.
    return delegate instanceof b ? delegate : new b<T>(delegate);
  }
}
