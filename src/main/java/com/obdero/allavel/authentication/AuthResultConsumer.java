/*
 * Adapts the view model to a Consumer, so an AuthProvider can push each AuthUiState it reports
 * straight into AuthViewModel's result LiveData through setResult.
 */
package com.obdero.allavel.authentication;

import java.util.function.Consumer;

/**
 * Forwards the auth UI states to the view model.
 */
public final class AuthResultConsumer implements Consumer<AuthProvider.AuthUiState> {

    public final AuthViewModel viewModel;

    public AuthResultConsumer(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(AuthProvider.AuthUiState result) {
        AuthViewModel.setResult(viewModel, result);
    }
}
