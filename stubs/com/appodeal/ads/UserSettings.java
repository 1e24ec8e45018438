// Stand-in for Appodeal's user settings (see Appodeal).
package com.appodeal.ads;

public class UserSettings {
    public enum Gender { MALE, FEMALE, OTHER }
}
