/*
 * Provides the shared login state for the login services. The logged-in user is read lazily from
 * shared preferences under the WANLITONG_USER key and kept in a field, so isLogin, getUser and
 * logout all go through getWanLiTongUser. Subclasses supply only the network step through doLogin.
 * login and loginWithValidation reject a null user name, password or validation code before
 * delegating to it, and the subclasses shown here call saveUser from their response callbacks.
 */
package com.pingan.gamecenter.login;

import com.google.common.base.Preconditions;
import com.pingan.gamecenter.data.WanLiTongUser;
import com.pingan.gamecenter.manager.SharedPreferencesManager;

public abstract class AbstractLoginService implements LoginService {

    /**
     * Cache of the stored user. Null means either not loaded yet or nobody logged in, so reads go
     * through getWanLiTongUser rather than this field.
     */
    private WanLiTongUser cachedUser;

    protected abstract void doLogin(String userName, String password, String validateCode,
            LoginListener listener);

    @Override
    public final boolean isLogin() {

        return getWanLiTongUser() != null;
    }

    @Override
    public final LoginUser getUser() {
        return getWanLiTongUser();
    }

    public final WanLiTongUser getWanLiTongUser() {
        if (cachedUser == null) {
            cachedUser = SharedPreferencesManager.INSTANCE.getObject(
                    SharedPreferencesManager.SharedPreferencesObject.WANLITONG_USER,
                    WanLiTongUser.class);
        }
        return cachedUser;
    }

    @Override
    public final void saveUser(LoginUser user) {
        if (SharedPreferencesManager.INSTANCE.saveObject(
                SharedPreferencesManager.SharedPreferencesObject.WANLITONG_USER, user)) {
            // The cache changes only when the commit succeeds, and a null user makes saveObject
            // return false. saveObject rejects any class other than WanLiTongUser before this
            // point, so the cast holds whenever it is reached.
            cachedUser = (WanLiTongUser) user;
        }
    }

    @Override
    public final void logout() {
        // The stored user is loaded first, so a user that is stored but not yet read from
        // preferences is cleared as well.
        if (getWanLiTongUser() != null) {
            cachedUser = null;
            SharedPreferencesManager.INSTANCE
                    .clear(SharedPreferencesManager.SharedPreferencesObject.WANLITONG_USER);
        }
    }

    @Override
    public final void login(String userName, String password, String validateCode,
            LoginListener listener) {
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(password);
        Preconditions.checkNotNull(validateCode);
        doLogin(userName, password, validateCode, listener);
    }

    @Override
    public final void loginWithValidation(String userName, String password, String validateCode,
            LoginListener listener) {
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(password);
        Preconditions.checkNotNull(validateCode);
        doLogin(userName, password, validateCode, listener);
    }
}
