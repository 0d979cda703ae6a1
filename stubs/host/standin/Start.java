// The start: runs the app in its host, Robolectric, as a phone's launcher would. It fills the
// stand-in media library from a song list (stubs/songs.tsv, or the one named by -Dsongs=FILE),
// starts MediaList, lets each tab load and prints the tab's title and the rows that it shows.
// Its name keeps it out of the tests: run it with `mvn -q test -Dtest=Start`.
package standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.quatetec.music.player.MediaList;
import com.quatetec.music.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MediaLibrary.install(Paths.get(System.getProperty("songs", "stubs/songs.tsv")));
		// The tabs load on AsyncTasks: here they run at once, on the thread that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MediaList activity = Robolectric.buildActivity(MediaList.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			bar.selectTab(bar.getTabAt(i));
			shadowOf(getMainLooper()).idle();
			System.out.println(((TextView) bar.getTabAt(i).getCustomView()).getText());
			Fragment page = activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			AbsListView list = findList(page.getView());
			for (int row = 0; row < list.getAdapter().getCount(); row++)
				System.out.println("  " + texts(list.getAdapter().getView(row, null, list)));
		}
	}

	public static AbsListView findList(View view) {
		if (view instanceof AbsListView)
			return (AbsListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AbsListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}

	public static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (!text.isEmpty())
					sb.append(sb.length() == 0 ? "" : " | ").append(text);
			}
		return sb.toString();
	}
}
