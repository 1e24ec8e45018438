/*
 * Bottom sheet that offers four actions for one item. onViewCreated tags each button with one
 * letter ("R", "D", "S", "C"); a tap passes that tag and the item title to the host's
 * ItemClickListener and then dismisses the sheet. newInstance stores the title in a static field,
 * so every instance reports the title of the sheet created last. The static isShown flag is set
 * when the dialog appears and cleared on dismiss, so other code can check whether a sheet is on
 * screen.
 */
package app.anime.list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.app.go.player.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PlayOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private static String title;
    private ItemClickListener listener;
    public static boolean isShown;

    public static PlayOptionsSheet newInstance(String titulo, int id) {
        // The title goes into a static field rather than into arguments, so it is not restored
        // with the fragment's saved state.
        title = titulo;
        PlayOptionsSheet playOptionsSheet = new PlayOptionsSheet();
        return playOptionsSheet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemClickListener) {
            listener = (ItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    public interface ItemClickListener {
        void onItemSelected(String tipoAccion, String nombreItem);
    }

    @Override
    public void onClick(View v) {
        // Every view registered in onViewCreated is a LinearLayout with a String tag; the cast and
        // getTag rely on that.
        LinearLayout button = (LinearLayout) v;
        listener.onItemSelected(button.getTag().toString(), title);
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Setting the peek height to the sheet's full measured height makes it open fully
                // instead of partly collapsed. The coordinator's parent is then asked to lay out
                // again so the new height takes effect.
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();

                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

                bottomSheetBehavior.setPeekHeight(bottomSheet.getHeight());
                coordinatorLayout.getParent().requestLayout();
                isShown = true;
            }
        });
        // Back presses and taps outside do not close the sheet; within this class only onClick
        // dismisses it.
        getDialog().setCancelable(false);
        Log.e("addPhotoBottom11", "" + getDialog().isShowing());
        return inflater.inflate(R.layout.opcion_video_play, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before the superclass handles the dismissal.
        isShown = false;
        super.onDismiss(dialog);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each of the four buttons gets this fragment as its click handler and a tag, which
        // onClick forwards as the action type.
        view.findViewById(R.id.btn_reproducir).setOnClickListener(this);
        view.findViewById(R.id.btn_reproducir).setTag("R");

        view.findViewById(R.id.btn_descargar).setOnClickListener(this);
        view.findViewById(R.id.btn_descargar).setTag("D");

        view.findViewById(R.id.btn_cast_tv).setOnClickListener(this);
        view.findViewById(R.id.btn_cast_tv).setTag("S");

        view.findViewById(R.id.btn_cerrar).setOnClickListener(this);
        view.findViewById(R.id.btn_cerrar).setTag("C");
    }
}
