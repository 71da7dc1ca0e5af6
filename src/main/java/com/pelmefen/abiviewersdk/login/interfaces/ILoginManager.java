/*
 * Login operations: login or sign-in from form fields, logout, reading the user, and checking the
 * session state.
 */
package com.pelmefen.abiviewersdk.login.interfaces;

import android.app.Activity;

import com.pelmefen.abiviewersdk.login.models.UserInfo;

import java.util.Map;

public interface ILoginManager {

    void login(Map<String, String> form);

    void logout(Activity activity);

    void signIn(Map<String, String> form);

    UserInfo getUserInfo();

    boolean isUserLoggedIn(Activity activity);

    void checkLoginSession(CheckLoginSessionCallback callback);
}
