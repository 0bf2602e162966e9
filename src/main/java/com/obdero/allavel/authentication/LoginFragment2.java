package com.obdero.allavel.authentication;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.obdero.allavel.components.ButtonProgress;
import com.obdero.allavel.AppUtils;

import app.chat2.LayoutIds;
import app.chat2.ServiceLocator;
import app.chat2.StringIds;
import app.chat2.ViewIds;

import app.allavel.SingleUseValue;

/**
 * The fragment showing the input field for an existing user account,
 * prefilled from the current user.
 */

public class LoginFragment2 extends Fragment {

   private AuthViewModel viewModel;
   private EditText phoneField;
   private TextInputLayout phoneLayout;
   private ButtonProgress sendButton;

   public LoginFragment2() {
      super(LayoutIds.m);
   }

   private void onAuthResult(SingleUseValue<AuthProvider.AuthUiState> result) {
      AuthProvider.AuthUiState data = result.getValue();
      AuthProvider.AuthStatus status =  data.getStatus();
      this.sendButton.setLoading(status == AuthProvider.AuthStatus.LOADING);
   }

   /**
    * Clears a shown validation error as soon as the field regains focus.
    */
   private void onPhoneFocusChanged(View view, boolean hasFocus) {
      if (hasFocus) {
         this.phoneLayout.setError(null);
      }
   }

   /**
    * A hardware Enter key is consumed on both key down and key up but submits only on key up, so
    * one press submits once. The IME done action submits directly.
    */
   private boolean onPhoneEditorAction(TextView view, int key, KeyEvent event) {
      if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
         if (event.getAction() == KeyEvent.ACTION_UP) {
            this.submitPhone(view);
         }
         return true;
      }
      if (key == EditorInfo.IME_ACTION_DONE) {
         this.submitPhone(view);
         return true;
      }
      return false;
   }

   private void submitPhone(View view) {
         String phone = this.phoneField.getText().toString();
         // -1 means the input is valid. Any other value is used as a string resource id for the
         // error text.
         int error = AppUtils.validateTagName(phone);
         if (error == -1) {
            this.viewModel.getClient().signInWithCode(phone);
         } else {
            this.phoneLayout.setError(getString(error));
         }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.phoneField = view.findViewById(ViewIds.u0);
      this.phoneLayout = view.findViewById(ViewIds.v0);
      this.sendButton = view.findViewById(ViewIds.t0);

      AppCompatActivity activity = (AppCompatActivity) requireActivity();
      ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(false);
         actionBar.show();
      }
      activity.setTitle(StringIds.I0);

      AuthRepository.UserProfile user = ServiceLocator.getAccountManager().getCurrentUser();

      // With no current user, no listeners or observer are registered, so the screen stays inert.
      if (user == null) {
         return;
      }
      // The field is prefilled with the user's email.
      this.phoneField.setText(user.getEmail());
      this.phoneField.setOnFocusChangeListener(
              (v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));
      this.phoneField.setOnEditorActionListener(
              (v, actionId, e) -> onPhoneEditorAction(v, actionId, e));
      this.sendButton.setOnClickListener(v -> submitPhone(v));

      // Only the loading indicator of the send button follows the auth status here; errors are not
      // shown by this fragment.
      this.viewModel.getResultLiveData().observe(getViewLifecycleOwner(),
              result -> onAuthResult(result));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ViewModelProvider factory = new ViewModelProvider(requireActivity(), ViewModelProvider.Factory.from(AuthViewModel.FACTORY));

      this.viewModel = factory.get(AuthViewModel.class);
   }
}
