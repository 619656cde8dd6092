package extended_classes;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An activity whose list tells horizontal swipes over a row and taps on a row to the subclass.
 * Long presses are left to the list, for the context menu the subclass registers.
 */
public abstract class SwipeListViewActivity extends Activity {

	/**
	 * A swipe must cover at least this many pixels sideways, more than it moves up or down.
	 */
	private static final int SWIPE_MIN_DISTANCE = 60;

	public abstract ListView getListView();

	public abstract void getSwipeItem(boolean isRightSwipe, int position);

	public abstract void onItemClickListener(ListAdapter adapter, int position);

	/**
	 * Runs after the subclass's onCreate, when its content and list are in place.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		final ListView listView = getListView();
		final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
				float deltaX = end.getX() - start.getX();
				if (Math.abs(deltaX) < SWIPE_MIN_DISTANCE || Math.abs(deltaX) <= Math.abs(end.getY() - start.getY())) {
					return false;
				}
				int position = listView.pointToPosition((int) start.getX(), (int) start.getY());
				if (position == ListView.INVALID_POSITION) {
					return false;
				}
				getSwipeItem(deltaX > 0, position);
				return true;
			}
		});

		// The list still gets every touch, so it scrolls, taps and long presses as usual; a swipe
		// moves too far to count as a tap.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickListener(listView.getAdapter(), position);
			}
		});
	}
}
