/*
 * Lays out the nine touch points of a gesture-password grid over a Drawl child that fills the
 * whole square. The node list is handed to Drawl in the constructor and filled afterwards.
 * onMeasure and onLayout size each node and centre it in one cell of a 3×3 grid.
 */
package com.alvilix.gesturespassword;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvilix.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：3×3 个点（按行编号 1-9），下面一层是画线的 Drawl。
 * 视图为正方形，边长取父布局宽、高中较小者。
 */
public class ContentView extends ViewGroup {

	private List<ImageView> nodes = new ArrayList<ImageView>();
	private Drawl drawl;

	/**
	 * @param passWord 已保存的手势，为空时绘制结果交给 callBack.getPassword
	 */
	public ContentView(Context context, String passWord, Drawl.GestureCallBack callBack) {
		super(context);
		// Drawl is added before the nodes, so it is child 0 and is drawn first.
		drawl = new Drawl(context, nodes, passWord, callBack);
		addView(drawl);
		for (int i = 0; i < 9; i++) {
			ImageView node = new ImageView(context);
			node.setImageResource(R.drawable.gesture_node_normal);
			nodes.add(node);
			addView(node);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// With an unspecified height only the width counts.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(size, size);
		// Half of one third of the side, the same node size that onLayout uses.
		int nodeSize = size / 6;
		for (ImageView node : nodes) {
			node.measure(MeasureSpec.makeMeasureSpec(nodeSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(nodeSize, MeasureSpec.EXACTLY));
		}
		drawl.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int block = (r - l) / 3;
		int nodeSize = block / 2;
		for (int i = 0; i < nodes.size(); i++) {
			// Each node is centred in its cell. For a side of 600, block is 200 and the node 100,
			// so index 4, the middle one, sits at 250,250.
			int left = (i % 3) * block + (block - nodeSize) / 2;
			int top = (i / 3) * block + (block - nodeSize) / 2;
			nodes.get(i).layout(left, top, left + nodeSize, top + nodeSize);
		}
		drawl.layout(0, 0, r - l, b - t);
	}

	public void setParentView(FrameLayout parent) {
		parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
