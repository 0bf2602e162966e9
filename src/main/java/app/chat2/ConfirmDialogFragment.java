package app.chat2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.d_2;

import p3.b_2;

public class ConfirmDialogFragment extends d_2 {

    public static ConfirmDialogFragment newInstance() {
        return new ConfirmDialogFragment();
    }

    @Override
    public Dialog Y1(Bundle savedInstanceState) {

        // The value from super.Y1 is discarded, and the built dialog is returned in its place.
        super.Y1(savedInstanceState);

        // One button with a null listener, so pressing it runs no code of this class.
        return new b_2(w1())
                .f(DrawableIds.drawable7)
                .s(StringIds.string62)
                .h(StringIds.string65)
                .o(StringIds.string9, null)
                .a();
    }
}
