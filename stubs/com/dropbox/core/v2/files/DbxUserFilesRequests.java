// Stand-in for the Dropbox Java SDK's DbxUserFilesRequests: upload, list and download against a local
// folder that stands for the Dropbox account.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * File requests of a Dropbox account kept in a local folder. Paths are "" (the root) or start with
 * "/", and, as on Dropbox, match names whatever their case.
 */
public class DbxUserFilesRequests {
    private final File root;

    public DbxUserFilesRequests(File root) {
        this.root = root;
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(this, path);
    }

    /**
     * Lists the files of a folder, oldest upload first.
     */
    public ListFolderResult listFolder(String path) throws DbxException {
        File[] children = resolve(path).listFiles(File::isFile);
        if (children == null) {
            throw new DbxException("path/not_found/: " + path);
        }
        Arrays.sort(children, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        List<Metadata> entries = new ArrayList<Metadata>();
        for (File child : children) {
            entries.add(metadata(child));
        }
        return new ListFolderResult(entries);
    }

    public DbxDownloader<FileMetadata> download(String path) throws DbxException {
        File file = resolve(path);
        if (!file.isFile()) {
            throw new DbxException("path/not_found/: " + path);
        }
        try {
            return new DbxDownloader<FileMetadata>(metadata(file), new FileInputStream(file));
        } catch (IOException e) {
            throw new DbxException(e.toString());
        }
    }

    FileMetadata upload(String path, InputStream in) throws IOException {
        File file = resolve(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return metadata(file);
    }

    /**
     * Maps a Dropbox path to a file under the root, taking an existing name that differs only in
     * case.
     */
    private File resolve(String path) {
        File file = root;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            File next = new File(file, segment);
            String[] names = file.list();
            if (names != null) {
                for (String name : names) {
                    if (name.equalsIgnoreCase(segment)) {
                        next = new File(file, name);
                    }
                }
            }
            file = next;
        }
        return file;
    }

    private FileMetadata metadata(File file) {
        String pathDisplay = "/" + root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        return new FileMetadata(file.getName(), pathDisplay, new Date(file.lastModified()), file.length());
    }
}
