/*
 * Sets up the app's process-wide state when the application starts. It clears a leftover
 * error.txt, installs the crash handler unless crashReportingDisabled is set, and creates the
 * storage folders under external storage, each media subfolder with a .nomedia marker. It then
 * opens the database, replacing it with the bundled asset copy when the sublist table is empty,
 * loads saved settings into static fields and starts MainService. The public static fields are the
 * state shared with the rest of the app, so other code should read them only after onCreate has
 * run. The static helpers show a styled toast and copy files.
 */
package me.lanrinex.kelid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Our main application class
public class Main extends Application {
    // main variables
    public static boolean crashReportingDisabled = false; // Whether crash reporting is disabled

    // location index
    public static int locationIndex;

    // user index
    public static int userIndex;

    // user password code
    public static String passwordCode;

    // user mobile
    public static String mobile;

    // user email
    public static String email;

    // our database
    public static DatabaseHelper database;

    // paths of folder
    public static final String storageDir = Environment.getExternalStorageDirectory().getPath() + "/kelid";
    /**
     * onCreate creates the adver, sublist, news and temp subfolders under this path.
     */
    public static final String mediaDir = storageDir + "/media";

    // our crash handler
    private Thread.UncaughtExceptionHandler uncaughtHandler = new CrashLogger(this);

    // Shows toast message
    public static void showToast(Activity activity, String message) {
        // Show toast
        View layout = activity.getLayoutInflater().inflate(R.layout.toast, null);
        // The toast is built from an inflated custom layout rather than Toast.makeText, so the
        // text has to be set on the txt_toast view by hand.
        Toast toast = new Toast(activity.getBaseContext());
        toast.setView(layout);
        // The cutoff is strict: a 41-character message gets LENGTH_LONG, while a 40-character one
        // gets LENGTH_SHORT.
        if (message.length() > 40)
            toast.setDuration(Toast.LENGTH_LONG);
        else
            toast.setDuration(Toast.LENGTH_SHORT);
        ((TextView) toast.getView().findViewById(R.id.txt_toast)).setText(message);
        // Applies the app font to every view collected from the toast layout, including the text
        // view set just above.
        AppUtils.applyFont(AppUtils.collectViews(toast.getView()), AppUtils.getFont(activity.getBaseContext()));
        toast.show();
    }

    // Copies the database from assets
    private static void copyDatabaseFromAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // Lists the root of the assets. If this throws, files stays null and the method copies
            // nothing.
            files = assetManager.list("");
        } catch (IOException e) {
            // Failed
        }
        if (files != null) {
            for (String filename : files) {
                // Only the asset named main_database is copied; any other asset is ignored.
                if (filename.equals("main_database")) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        // Writes to the app's database path under the same name, and
                        // FileOutputStream truncates any database file already there.
                        File outFile = new File(context.getDatabasePath("main_database").getPath());
                        out = new FileOutputStream(outFile);
                        copyStream(in, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Each stream is closed in its own try, so a failure closing the input
                        // still lets the output be closed.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    // Copies the stream
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks. Only the count that read returns is written, so for a
        // 1324-byte file the second pass writes just 300 bytes.
        byte[] buffer = new byte[1024];
        int read;
        // A return of -1 means end of stream and ends the loop.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Copies the file
    public static void copyFile(String from, String to) {
        File src = new File(from);
        File dst = new File(to);
        // Creates the destination's parent folders first so that FileOutputStream can open the
        // file.
        dst.getParentFile().mkdirs();
        // Any exception is swallowed, so the caller gets no sign of whether the copy finished.
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            in.close();
            // The output is flushed before it is closed so buffered bytes reach the file.
            out.flush();
            out.close();
        } catch (Exception e) {
            // Failed
        }
    }

    // App create
    @Override
    public void onCreate() {
        // Clear old error messages
        File file = new File(storageDir + "/error.txt");
        // Deletes error.txt left in storageDir, so only reports from this run remain.
        if (file.exists())
            file.delete();
        // Set up crash handler
        if (!crashReportingDisabled)
            Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        // Create main folder if not created
        File directory = new File(storageDir);
        // The root folder is created before mediaDir, and every subfolder below is created under
        // mediaDir.
        if (!directory.exists())
            directory.mkdirs();
        directory = new File(mediaDir);
        if (!directory.exists())
            directory.mkdirs();
        // Create folder「adver」if not created
        directory = new File(mediaDir + "/adver");
        if (!directory.exists())
            directory.mkdirs();
        // A .nomedia file tells the Android media scanner to skip this folder. It gets one zero
        // byte and is only written when missing.
        File nomediaFile = new File(directory.getAbsolutePath(), ".nomedia");
        try {
            if (!nomediaFile.exists()) {
                FileOutputStream out = new FileOutputStream(nomediaFile);
                out.write(0);
                out.close();
            }
        } catch (Exception e) {
            // A failure writing the marker is logged and startup carries on.
            Log.e("message", "error", e);
        }
        // Create folder「sublist」if not created
        directory = new File(mediaDir + "/sublist");
        if (!directory.exists())
            directory.mkdirs();
        // Same marker step for the sublist folder.
        nomediaFile = new File(directory.getAbsolutePath(), ".nomedia");
        try {
            if (!nomediaFile.exists()) {
                FileOutputStream out = new FileOutputStream(nomediaFile);
                out.write(0);
                out.close();
            }
        } catch (Exception e) {
            Log.e("message", "error", e);
        }
        // Create folder「news」if not created
        directory = new File(mediaDir + "/news");
        if (!directory.exists())
            directory.mkdirs();
        // Same marker step for the news folder.
        nomediaFile = new File(directory.getAbsolutePath(), ".nomedia");
        try {
            if (!nomediaFile.exists()) {
                FileOutputStream out = new FileOutputStream(nomediaFile);
                out.write(0);
                out.close();
            }
        } catch (Exception e) {
            Log.e("message", "error", e);
        }
        // Create folder「temp」if not created
        directory = new File(mediaDir + "/temp");
        if (!directory.exists())
            directory.mkdirs();
        // Same marker step for the temp folder.
        nomediaFile = new File(directory.getAbsolutePath(), ".nomedia");
        try {
            if (!nomediaFile.exists()) {
                FileOutputStream out = new FileOutputStream(nomediaFile);
                out.write(0);
                out.close();
            }
        } catch (Exception e) {
            Log.e("message", "error", e);
        }
        // If not database then copydatabase from assets to internal storage
        database = new DatabaseHelper(this); // Create database
        // The databases must be open before countRows can query sublist.
        database.openDatabases(); // Open database
        // An empty sublist table counts as having no data. The helper is closed before the asset
        // is copied over its file, then reopened so it reads the copied data.
        if (database.countRows("sublist", "") == 0) {
            database.close();
            copyDatabaseFromAssets(this);
            database.openDatabases();
        }
        // Get application preferences
        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        // Defaults apply when a key is absent: 0 for the indexes and an empty string for
        // passwordCode and mobile, but null for email.
        locationIndex = prefs.getInt("location_index", 0);
        userIndex = prefs.getInt("user_index", 0);
        passwordCode = prefs.getString("password_code", "");
        mobile = prefs.getString("mobile", "");
        email = prefs.getString("email", null);
        // Start the background sync
        startService(new Intent(this, MainService.class));

        // The base onCreate runs after all setup here.
        super.onCreate();
    }

    // On terminate
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Terminate everything
        database.close();
        // After this the static database field is null, so any later static access finds no
        // helper.
        database = null;

        // Drops the reference to the crash handler object.
        uncaughtHandler = null;
    }
}
