package com.j2.voice.contactindexer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar down its right edge. When fast scroll is enabled and the adapter is a
 * SectionIndexer, the bar lists the adapter's sections (A to Z for contacts); touching or dragging
 * along it jumps the list to the first row of the touched section. Otherwise it is a plain
 * ListView. The platform fast-scroll thumb is not used; setFastScrollEnabled switches this bar.
 */
public class IndexableListView extends ListView {

	/**
	 * Set from XML by the ListView constructor through setFastScrollEnabled, before the fields
	 * below are initialised, so it has no initialiser of its own.
	 */
	private boolean mIndexBarEnabled;
	private boolean mIsIndexing = false;
	private Paint mTextPaint;
	private Paint mBarPaint;
	private final RectF mBarRect = new RectF();

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexBarEnabled = enabled;
		if (!enabled) {
			mIsIndexing = false;
		}
		invalidate();
	}

	/**
	 * The adapter's SectionIndexer, looking through a header/footer wrapper. Null when the list
	 * has no sections to show.
	 */
	private SectionIndexer getSectionIndexer() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			SectionIndexer indexer = (SectionIndexer) adapter;
			Object[] sections = indexer.getSections();
			if (sections != null && sections.length > 0 && !adapter.isEmpty()) {
				return indexer;
			}
		}
		return null;
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float getBarWidth() {
		return dp(20);
	}

	private float getBarMargin() {
		return dp(5);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		SectionIndexer indexer = mIndexBarEnabled ? getSectionIndexer() : null;
		if (indexer == null) {
			return;
		}
		if (mTextPaint == null) {
			mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mTextPaint.setColor(Color.GRAY);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mBarPaint.setColor(Color.BLACK);
		}
		Object[] sections = indexer.getSections();
		float margin = getBarMargin();
		mBarRect.set(getWidth() - getBarWidth(), margin, getWidth(), getHeight() - margin);

		// The bar is shaded only while the user is touching it.
		if (mIsIndexing) {
			mBarPaint.setAlpha(64);
			canvas.drawRoundRect(mBarRect, dp(5), dp(5), mBarPaint);
		}

		float sectionHeight = mBarRect.height() / sections.length;
		mTextPaint.setTextSize(Math.min(sectionHeight * 0.8f, dp(12)));
		float baselineOffset = (sectionHeight - (mTextPaint.descent() + mTextPaint.ascent())) / 2;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), mBarRect.centerX(),
					mBarRect.top + sectionHeight * i + baselineOffset, mTextPaint);
		}
	}

	private boolean isInIndexBar(float x, float y) {
		return x >= getWidth() - getBarWidth() && y >= getBarMargin() && y <= getHeight() - getBarMargin();
	}

	/**
	 * Selects the first row of the section under y. For 26 sections on a bar 520 px high, y = 30
	 * past the bar's top falls in section 1 (B).
	 */
	private void jumpToSection(SectionIndexer indexer, float y) {
		Object[] sections = indexer.getSections();
		float barHeight = getHeight() - 2 * getBarMargin();
		int section = (int) ((y - getBarMargin()) / (barHeight / sections.length));
		if (section < 0) {
			section = 0;
		} else if (section >= sections.length) {
			section = sections.length - 1;
		}
		setSelection(indexer.getPositionForSection(section));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mIndexBarEnabled && getSectionIndexer() != null
				&& isInIndexBar(ev.getX(), ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		SectionIndexer indexer = mIndexBarEnabled ? getSectionIndexer() : null;
		if (indexer != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isInIndexBar(ev.getX(), ev.getY())) {
						mIsIndexing = true;
						jumpToSection(indexer, ev.getY());
						invalidate();
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mIsIndexing) {
						jumpToSection(indexer, ev.getY());
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mIsIndexing) {
						mIsIndexing = false;
						invalidate();
						return true;
					}
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
