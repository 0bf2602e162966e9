/*
 * Lets a signed-in user change their username. The field starts with the current name, input is
 * checked locally, and a valid name is sent through the client's updateUsername. While the view
 * model's result LiveData reports LOADING, the send button shows its progress state. A submission
 * can come from the button, the keyboard's Done action or a hardware Enter key.
 */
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

public class UsernameFragment extends Fragment {

   private AuthViewModel viewModel;
   private EditText usernameField;
   private TextInputLayout usernameLayout;
   private ButtonProgress sendButton;

   public UsernameFragment() {
      super(LayoutIds.m);
   }

   /**
    * Any status other than LOADING, including FAILURE, turns the progress state back off.
    */
   private void onAuthResult(SingleUseValue<AuthProvider.AuthUiState> result) {
      AuthProvider.AuthUiState data = result.getValue();
      AuthProvider.AuthStatus status =  data.getStatus();
      this.sendButton.setLoading(status == AuthProvider.AuthStatus.LOADING);
   }

   private void onUsernameFocusChanged(View view, boolean hasFocus) {
      if (hasFocus) {
         this.usernameLayout.setError(null);
      }
   }

   /**
    * Both Enter key events are consumed, but only the key-up submits, so one press sends one
    * update. Other editor actions return false and get the default handling.
    */
   private boolean onUsernameEditorAction(TextView view, int actionId, KeyEvent event) {
      if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
         if (event.getAction() == KeyEvent.ACTION_UP) {
            this.submitUsername(view);
         }
         return true;
      }
      if (actionId == EditorInfo.IME_ACTION_DONE) {
         this.submitUsername(view);
         return true;
      }
      return false;
   }

   private void submitUsername(View view) {
         String username = this.usernameField.getText().toString();
         // validateTagName returns -1 for a valid name, otherwise a string resource id that is
         // shown as the field's error.
         int error = AppUtils.validateTagName(username);
         if (error == -1) {
            this.viewModel.getClient().updateUsername(username);
         } else {
            this.usernameLayout.setError(getString(error));
         }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.usernameField = view.findViewById(ViewIds.u0);
      this.usernameLayout = view.findViewById(ViewIds.v0);
      this.sendButton = view.findViewById(ViewIds.t0);

      AppCompatActivity activity = (AppCompatActivity) requireActivity();
      ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(false);
         actionBar.show();
      }
      activity.setTitle(StringIds.I0);

      AuthRepository.UserProfile user = ServiceLocator.getAccountManager().getCurrentUser();

      // Without a current user nothing is wired up: the field stays empty, and no listeners or
      // result observer are attached.
      if (user == null) {
         return;
      }
      // The field is prefilled with the current username.
      this.usernameField.setText(user.getUsername());
      this.usernameField.setOnFocusChangeListener(
              (v, hasFocus) -> onUsernameFocusChanged(v, hasFocus));
      this.usernameField.setOnEditorActionListener(
              (v, actionId, e) -> onUsernameEditorAction(v, actionId, e));
      this.sendButton.setOnClickListener(v -> submitUsername(v));

      // Observing with the view lifecycle owner ends delivery when the view is destroyed. A
      // recreated view receives the last result again on observing, which restores the button's
      // loading state.
      this.viewModel.getResultLiveData().observe(getViewLifecycleOwner(),
              result -> onAuthResult(result));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Activity-scoped, so this screen uses the same client that the sign-in flow connected.
      ViewModelProvider factory = new ViewModelProvider(requireActivity(), ViewModelProvider.Factory.from(AuthViewModel.FACTORY));

      this.viewModel = factory.get(AuthViewModel.class);
   }
}
