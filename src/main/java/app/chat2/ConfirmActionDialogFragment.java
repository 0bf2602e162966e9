package app.chat2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.d_2;

import p3.b_2;

public class ConfirmActionDialogFragment extends d_2 {

    /**
     * Must be set through setConfirmAction before the positive button is pressed. If it is null,
     * onPositive throws.
     */
    private Runnable confirmAction;

    /**
     * Private, so newInstance is the only way to create one.
     */
    private ConfirmActionDialogFragment() {}

    public static ConfirmActionDialogFragment newInstance() {
        return new ConfirmActionDialogFragment();
    }

    private void onPositive(DialogInterface dialog, int which) {
        confirmAction.run();
    }

    @Override
    public Dialog Y1(Bundle savedInstanceState) {
        super.Y1(savedInstanceState);

        return new b_2(w1())
                .f(DrawableIds.drawable4)
                .s(StringIds.string7)
                .h(StringIds.string5)
                .o(StringIds.string3, this::onPositive)
                .k(StringIds.string51, null)
                .a();
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ConfirmActionDialogFragment setConfirmAction(Runnable confirmAction) {
        this.confirmAction = confirmAction;
        return this;
    }
}
