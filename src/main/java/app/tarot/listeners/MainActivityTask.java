/*
 * Runs one of several deferred actions on MainActivity, chosen by taskId, for use with threads and
 * Handler posts. Task 3 starts a new thread that runs task 0. Task 0 sends a POST with the device
 * language and package name through HttpPostThread, waits for it to end, then passes the finished
 * thread to ConnectionTask 5 on the UI thread. The other ids make small view changes, navigate,
 * show a toast or turn loading off.
 */
package app.tarot.listeners;

import android.widget.Toast;

import daldenix.tarotanillohadas.tarothadas.MainActivity;

import app.tarot.ConnectionTask;
import network.HttpPostThread;

import java.util.Locale;

public final class MainActivityTask implements Runnable {
    public final int taskId;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int taskId) {
        this.taskId = taskId;
        activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                Thread thread = new HttpPostThread("https://content-server.example/wicca/getTarotContent.php", "POST", new String[]{"lang", "app"}, new String[]{Locale.getDefault().getLanguage(), mainActivity.getApplicationContext().getPackageName()});
                // The loop below blocks the calling thread, so task 0 has to run off the UI
                // thread, as task 3 arranges.
                thread.start();
                // Waits until the request thread has finished
                while (thread.isAlive()) {
                }
                // The thread is handed over only after it has ended, so ConnectionTask receives a
                // finished thread.
                mainActivity.runOnUiThread(new ConnectionTask(mainActivity, thread, 5));
                return;
            }
            case 1: {
                MainActivity mainActivity = activity;
                // adsLoaded makes this take effect once; later runs leave the ad container and
                // placeholder as they are.
                if (!mainActivity.adsLoaded) {
                    mainActivity.adsLoaded = true;
                    mainActivity.binding.adContainer.setVisibility(0);
                    mainActivity.binding.adPlaceholder.setVisibility(4);
                    return;
                }
                return;
            }
            case 2: {
                MainActivity mainActivity = activity;
                // Posted 300 ms after ConsentAdListener disables the retry button, this makes the
                // button clickable again.
                mainActivity.binding.retryButton.setEnabled(true);
                return;
            }
            case 3: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                new Thread(new MainActivityTask(mainActivity, 0)).start();
                return;
            }
            case 4: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                androidx.navigation.Navigation.findNavController(mainActivity, daldenix.tarotanillohadas.tarothadas.R.id.nav_host).navigate(2131296350);
                return;
            }
            case 5: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                Toast.makeText(mainActivity, mainActivity.getString(2131886211), 0).show();
                return;
            }
            default: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                // Any id without its own case turns the loading state off.
                mainActivity.toggleLoading(false);
                return;
            }
        }
    }
}
