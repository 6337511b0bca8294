/*
 * Keeps the login session. The OAuth token fields, the login time and the last user name go into
 * the "user" preferences through SharedPrefsHelper, and the User object is a serialized file in
 * the cache directory. saveAccessToken stamps the save time, and isLoggedIn compares the elapsed
 * time with expires_in. hasStoredToken resets the token keys and overwrites the stored User with
 * null, which getUser then returns as null. saveUser writes to a temporary file before replacing
 * user_info.obj.
 */
package cn.pritenia.Meiye.model.auth;

import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.User;
import cn.pritenia.Meiye.model.SharedPrefsHelper;
import cn.pritenia.Meiye.model.TempUserInfoFiles;
import cn.pritenia.Meiye.presenter.AgentApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TokenStore {

    // 判断用户是否已经登录
    public static final boolean isLoggedIn() {
        String accessToken = SharedPrefsHelper.getString("user", "access_token", "");
        long expiresIn = SharedPrefsHelper.getLong("user", "expires_in", 0l);
        String refreshToken = SharedPrefsHelper.getString("user", "refresh_token", "");
        String scope = SharedPrefsHelper.getString("user", "scope", "");
        String tokenType = SharedPrefsHelper.getString("user", "token_type", "");
        long loginTime = SharedPrefsHelper.getLong("user", "login_time", 0l);

        // Needs a non-blank token, a positive expires_in and less than expires_in seconds since
        // login_time. Example: expires_in 7200 saved at time T stays valid until T + 7,200,000 ms.
        // A missing login_time reads as 0, so the elapsed time is the whole clock value and the
        // check fails.
        if (isNotBlank(accessToken) && expiresIn > 0
                && System.currentTimeMillis() - loginTime < expiresIn * 1000) {
            return true;
        }

        return false;
    }

    // 获取已登录用户的 Access Token
    public static final AccessTokenEntity getAccessToken() {
        // Always returns an entity, with empty strings and 0 when nothing is stored. Expiry is not
        // checked here, and login_time is not copied.
        String accessToken = SharedPrefsHelper.getString("user", "access_token", "");
        long expiresIn = SharedPrefsHelper.getLong("user", "expires_in", 0l);
        String refreshToken = SharedPrefsHelper.getString("user", "refresh_token", "");
        String scope = SharedPrefsHelper.getString("user", "scope", "");
        String tokenType = SharedPrefsHelper.getString("user", "token_type", "");

        AccessTokenEntity tokenEntity = new AccessTokenEntity();
        tokenEntity.setAccess_token(accessToken);
        tokenEntity.setExpires_in(expiresIn);
        tokenEntity.setRefresh_token(refreshToken);
        tokenEntity.setScope(scope);
        tokenEntity.setToken_type(tokenType);

        return tokenEntity;
    }

    // 保存登录用户的 Access Token
    public static final boolean saveAccessToken(AccessTokenEntity entity) {

        // Every write runs even if an earlier one fails, because each result is kept separately;
        // the method is true only when all six report success. login_time is the device clock at
        // save time, so expiry counts from this moment, not from when the server issued the token.
        boolean accessTokenFlag = SharedPrefsHelper.putString("user", "access_token", entity.getAccess_token());
        boolean expireInFlag = SharedPrefsHelper.putLong("user", "expires_in", entity.getExpires_in());
        boolean refreshTokenFlag = SharedPrefsHelper.putString("user", "refresh_token", entity.getRefresh_token());
        boolean scopeFlag = SharedPrefsHelper.putString("user", "scope", entity.getScope());
        boolean tokenTypeFlag = SharedPrefsHelper.putString("user", "token_type", entity.getToken_type());
        boolean loginTimelFlag = SharedPrefsHelper.putLong("user", "login_time", System.currentTimeMillis());
        if (accessTokenFlag && expireInFlag && refreshTokenFlag && scopeFlag && tokenTypeFlag && loginTimelFlag) {
            return true;
        }
        return false;
    }

    // 删除用户登录记录
    public static final boolean hasStoredToken() {
        // Clears the five token keys while login_time and last_login_user stay. Because expires_in
        // becomes 0, isLoggedIn is false afterwards.
        boolean accessTokenFlag = SharedPrefsHelper.putString("user", "access_token", "");
        boolean expireInFlag = SharedPrefsHelper.putLong("user", "expires_in", 0l);
        boolean refreshTokenFlag = SharedPrefsHelper.putString("user", "refresh_token", "");
        boolean scopeFlag = SharedPrefsHelper.putString("user", "scope", "");
        boolean tokenTypeFlag = SharedPrefsHelper.putString("user", "token_type", "");
        // Stores a serialized null as the user file, so getUser returns null after this.
        boolean userFlag = saveUser(null);

        if (accessTokenFlag && expireInFlag && refreshTokenFlag && scopeFlag && tokenTypeFlag && userFlag) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotBlank(String str) {
        // False for null, empty or whitespace-only text such as "  ".
        return null == str || str.trim().length() <= 0 ? false : true;
    }

    // 保存最后登录的用户名
    public static final void saveLastLoginUser(String userName) {
        SharedPrefsHelper.putString("user", "last_login_user", userName);
    }

    // 获取最后登录的用户名
    public static final String getLastLoginUser() {
        return SharedPrefsHelper.getString("user", "last_login_user", "");
    }

    public static final User getUser() {
        // This is the path that saveUser moves its temporary file to.
        File userFile = new File(AgentApplication.getInstance().getCacheDir(), "user/user_info.obj");
        if (!userFile.exists()) {
            return null;
        }
        User user = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(userFile);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            // An IOException or an unknown class leaves user null, the same result as having no
            // file.
            user = (User) objectInputStream.readObject();
            objectInputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closes the file even when the ObjectInputStream constructor or readObject threw
            // before the close above.
            org.apache.commons.io.IOUtils.closeQuietly(fileInputStream);
        }

        return user;
    }

    public static final boolean saveUser(User user) {
        // Leftover temporary files are removed first. The object is written to a fresh temporary
        // file, so user_info.obj is touched only after the whole object has been written.
        TempUserInfoFiles.deleteTempUserInfoFiles();
        File userTempFile = TempUserInfoFiles.createTempUserInfoFile();

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(userTempFile);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(user);
            objectOutputStream.flush();
            objectOutputStream.close();
            File userFile = new File(AgentApplication.getInstance().getCacheDir(), "user/user_info.obj");
            if (userFile.exists()) {
                // Commons IO moveFile refuses a destination that already exists, so the old file
                // is deleted before the move.
                userFile.delete();
            }
            org.apache.commons.io.FileUtils.moveFile(userTempFile, userFile);
            userTempFile.delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(fileOutputStream);
        }

        // Reached only when writing or moving threw; if the move failed, the earlier user_info.obj
        // may already be gone.
        return false;
    }

}
