/*
 * Draws a gesture pattern over a grid of ImageView points and turns it into a digit string.
 * onTouchEvent passes each finger position to addNode, which highlights and appends any point not
 * yet used whose bounds contain it. onDraw joins the chosen points' centers and, while the finger
 * is down, adds a trailing line to the finger. On release, each point's position in nodes plus one
 * is concatenated and sent to the callback, and clearRunnable resets the grid after 500 ms or at
 * the next press.
 */
package com.alvilix.gesturespassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alvilix.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势连线层：按下、移动时连接经过的点，抬起时把点的编号（1-9）连成密码。
 * passWord 不为空时比较，结果为 checkedSuccess / checkedFail；为空时交给 getPassword。
 */
public class Drawl extends View {

	/**
	 * The grid in order: a point's index in this list, plus one, becomes its digit in the pattern.
	 */
	private List<ImageView> nodes;
	private String passWord;
	private GestureCallBack callBack;
	/**
	 * Points in the order the finger reached them; addNode checks contains, so no point is added
	 * twice.
	 */
	private List<ImageView> lineNodes = new ArrayList<ImageView>();
	/**
	 * Last touch position, used both to hit-test points and as the end of the trailing line.
	 */
	private float moveX, moveY;
	private boolean isTouching = false;
	/**
	 * One paint serves every line; ACTION_UP changes its color on a failed check and clearRunnable
	 * restores it.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Puts every point back to normal and removes the lines. */
	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			for (ImageView node : lineNodes) {
				node.setImageResource(R.drawable.gesture_node_normal);
			}
			lineNodes.clear();
			// Restores the color set in the constructor, undoing the color a failed check set.
			paint.setColor(0xFF3399FF);
			invalidate();
		}
	};

	public Drawl(Context context, List<ImageView> nodes, String passWord, GestureCallBack callBack) {
		super(context);
		this.nodes = nodes;
		this.passWord = passWord;
		this.callBack = callBack;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10);
		paint.setColor(0xFF3399FF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Starting at 1 draws one segment per consecutive pair, so a single point draws no segment
		// here.
		for (int i = 1; i < lineNodes.size(); i++) {
			ImageView from = lineNodes.get(i - 1), to = lineNodes.get(i);
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		if (isTouching && lineNodes.size() > 0) {
			ImageView last = lineNodes.get(lineNodes.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Removing the pending clear first stops a delayed reset from wiping the new pattern
			// while it is drawn; the immediate run clears the previous pattern.
			removeCallbacks(clearRunnable);
			clearRunnable.run();
			isTouching = true;
			addNode();
			break;
		case MotionEvent.ACTION_MOVE:
			addNode();
			break;
		case MotionEvent.ACTION_UP:
			isTouching = false;
			// A tap that hit no point sends no callback but still schedules the clear.
			if (lineNodes.size() > 0) {
				StringBuilder drawn = new StringBuilder();
				for (ImageView node : lineNodes) {
					// Example: with nodes listed left to right, top to bottom, a stroke through
					// indices 0, 4 and 8 gives "159".
					drawn.append(nodes.indexOf(node) + 1);
				}
				if (passWord == null || passWord.length() == 0) {
					callBack.getPassword(drawn.toString());
				} else if (passWord.equals(drawn.toString())) {
					callBack.checkedSuccess();
				} else {
					paint.setColor(0xFFFF3333);
					callBack.checkedFail();
				}
			}
			// The pattern stays on screen for a moment before it is cleared.
			postDelayed(clearRunnable, 500);
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			clearRunnable.run();
			break;
		}
		// Redraws on every event so the trailing line follows the finger.
		invalidate();
		// Returning true keeps this view receiving the MOVE and UP events of the same gesture.
		return true;
	}

	/** Adds the point under the finger, once. */
	private void addNode() {
		for (ImageView node : nodes) {
			if (!lineNodes.contains(node) && moveX >= node.getLeft() && moveX <= node.getRight()
					&& moveY >= node.getTop() && moveY <= node.getBottom()) {
				node.setImageResource(R.drawable.gesture_node_highlighted);
				lineNodes.add(node);
			}
		}
	}

	private float centerX(View view) {
		// Midpoint of the layout edges: left 100 and right 200 give 150.
		return (view.getLeft() + view.getRight()) / 2f;
	}

	private float centerY(View view) {
		return (view.getTop() + view.getBottom()) / 2f;
	}

	public interface GestureCallBack {
		void checkedSuccess();

		void checkedFail();

		void getPassword(String passWord);
	}
}
