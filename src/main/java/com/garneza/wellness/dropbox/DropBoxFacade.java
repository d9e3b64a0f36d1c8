package com.garneza.wellness.dropbox;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DeleteArg;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Wraps a Dropbox v2 client built from the serialized credential JSON kept in preferences.
 */
public class DropBoxFacade {
    // 7 days in ms
    private static final int SEVEN_DAYS = 604800000;
    DbxRequestConfig dbxRequestConfig = DbxRequestConfig.newBuilder("emoods")
            .withHttpRequestor(new OkHttp3Requestor(httpClient()))
            .build();

    DbxClientV2 dbxClient;

    /**
     * The HTTP client for the Dropbox SDK. The system property dropbox.server (e.g.
     * http://localhost:8080) sends every call to that server instead of Dropbox's own hosts; by
     * default the calls go to Dropbox.
     */
    static OkHttpClient httpClient() {
        HttpUrl server = HttpUrl.parse(System.getProperty("dropbox.server", ""));
        if (server == null) {
            return OkHttp3Requestor.defaultOkHttpClient();
        }
        return OkHttp3Requestor.defaultOkHttpClientBuilder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme(server.scheme())
                        .host(server.host()).port(server.port()).build()).build())).build();
    }

    /**
     * Constructor which reads the OAuth credentials from credentialJson and uses them.
     */
    public DropBoxFacade(String credentialJson) throws RuntimeException {
        // Unparseable JSON becomes a RuntimeException. LastBackupDateFetcher relies on catching
        // it.
        DbxCredential storedCredential = null;
        try {
            storedCredential = DbxCredential.Reader.readFully(credentialJson);
        } catch (JsonReadException e) {
            throw new RuntimeException(e);
        }

        // Keep the refresh token and mark the access token as expired so a
        // fresh one is fetched.
        DbxCredential credential = new DbxCredential(storedCredential.getAccessToken(),  -1L,
                storedCredential.getRefreshToken(), storedCredential.getAppKey());

        // The client is built with the refresh token, so requests can run after the stored access
        // token has expired.
        dbxClient = new DbxClientV2(dbxRequestConfig, credential);
    }

    public void uploadBackup(String dropBoxPath, File inputFile) throws IOException, DbxException {
        try (InputStream inputStream = new FileInputStream(inputFile)) {
            // The file's stream goes to the overload below. dropBoxPath is passed to
            // uploadBuilder as the target path of the uploaded file.
            uploadBackup(dropBoxPath, inputStream);
        }
    }

    // dropBoxPath should start with "/"
    public void uploadBackup(String dropBoxPath, InputStream inputStream) throws IOException, DbxException {
        // Upload file to Dropbox, overwrite if it exists
        dbxClient.files().uploadBuilder(dropBoxPath).
                withMode(WriteMode.OVERWRITE).
                 uploadAndFinish(inputStream);
    }

    public long getLastBackUpDate(String dropBoxFolder) throws DbxException  {
        // Stays -1 when the folder holds no files. An AtomicLong is used as a mutable holder the
        // anonymous Consumer can update.
        AtomicLong maxDate = new AtomicLong(-1);

        processFolderItems(dropBoxFolder, new Consumer<Metadata>() {
            @Override
            public void accept(Metadata metadata) {
                if (metadata instanceof FileMetadata) {
                    // Server modification time in milliseconds since the epoch, not the device's
                    // file time.
                    long lastModified = ((FileMetadata) metadata).getServerModified().getTime();
                    if(lastModified > maxDate.get()) {
                        maxDate.set(lastModified);
                    }
                }
            }
        });

        return maxDate.get();
    }

    /**
     * Keeps files from the seven most recent UTC days that have any files; these days need not be
     * consecutive. All older files are deleted.
     */
    public void deleteOldFiles(String dropBoxFolder) throws DbxException {
        List<DeleteArg> deleteTheseFiles = new LinkedList<DeleteArg>();

        // Collect the files of the DropBox folder
        List<FileMetadata> files = new ArrayList<FileMetadata>();
        processFolderItems(dropBoxFolder, new Consumer<Metadata>() {
            @Override
            public void accept(Metadata entry) {
                if (entry instanceof FileMetadata) {
                    files.add((FileMetadata)entry);
                }
            }
        });

        // Sort files by date, descending.
        Collections.sort(files, (m1, m2) -> {
            return m2.getServerModified().compareTo(m1.getServerModified());
        });

        Set<Long> daysUsed = new HashSet<Long>();
        for(FileMetadata metadata : files) {
            // Get start of day for this entry
            Calendar cal = getThatDayAtStartOfDay(metadata.getServerModified().getTime());

            // Keep the files of the seven most recent days, all files of each.
            if (daysUsed.size() > 6 && !daysUsed.contains(cal.getTimeInMillis())) {
                // Mark the remaining files to be deleted.
                deleteTheseFiles.add(new DeleteArg(metadata.getPathLower()));
            } else {
                daysUsed.add(cal.getTimeInMillis());
            }
        }

        // All deletions go out in one batch request, and no request is made when nothing is to be
        // deleted.
        if (deleteTheseFiles.size() > 0) {
            dbxClient.files().deleteBatch(deleteTheseFiles);
        }
    }

    private Calendar getThatDayAtStartOfDay(long dateInMillis) {
        // Days are cut at GMT midnight, so grouping does not depend on the device's time zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTimeInMillis(dateInMillis);
        setAtStartOfDay(cal);
        return cal;
    }

    private Calendar getTodayAtStartOfDay() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        setAtStartOfDay(cal);
        return cal;
    }

    private void setAtStartOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    interface Consumer<T> {
        void accept(T item);
    }

    /**
     * Callers ignore everything that is not FileMetadata, so subfolders are skipped.
     */
    private void processFolderItems(String folder, Consumer<Metadata> func) throws DbxException {
        ListFolderResult folderResult = dbxClient.files().listFolder(folder);
        List<Metadata> entries = folderResult.getEntries();
        for(Metadata e : entries) {
            func.accept(e);
        }
    }
}
