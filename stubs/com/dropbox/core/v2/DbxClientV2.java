// Stand-in for the Dropbox Java SDK's DbxClientV2: the account is a local folder, named by the system
// property dropbox.standin.dir (default: <java.io.tmpdir>/dropbox-standin).
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

import java.io.File;

/**
 * Client of the local Dropbox account. Every access token reaches the same account.
 */
public class DbxClientV2 {
    private final DbxUserFilesRequests files;

    public DbxClientV2(DbxRequestConfig config, String accessToken) {
        File root = new File(System.getProperty("dropbox.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()));
        root.mkdirs();
        files = new DbxUserFilesRequests(root);
    }

    public DbxUserFilesRequests files() {
        return files;
    }
}
