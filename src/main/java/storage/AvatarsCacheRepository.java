package storage;

import android.net.Uri;

import com.server.auditor.ssh.client.app.TermiusApplication;

import java.io.File;

/** The cache of account avatars: one image file per user id in the app's cache directory. */
public final class AvatarsCacheRepository {

    /** The cached avatar of the user, or null when none is cached. */
    public Uri getAvatarUri(Integer userId) {
        File file = avatarFile(userId);
        return file.exists() ? Uri.fromFile(file) : null;
    }

    public boolean isAvatarCached(Integer userId) {
        return avatarFile(userId).exists();
    }

    private static File avatarFile(Integer userId) {
        return new File(new File(TermiusApplication.getTermiusAppContext().getCacheDir(), "avatars"), String.valueOf(userId));
    }
}
