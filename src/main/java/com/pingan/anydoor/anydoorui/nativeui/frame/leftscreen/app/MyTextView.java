/*
 * TextView that draws its own text as character-wrapped lines in place of the standard rendering.
 * onDraw splits the text to the view width and paints each line at the left edge, one font height
 * plus leading apart, in the current text color.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = this.getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.descent - fontMetrics.ascent;
		float y = fontHeight;
		CharSequence text = this.getText();
		if (!TextUtils.isEmpty(text)) {
			String[] lines = splitText(text.toString(), paint, this.getWidth());
			int linesCount = lines.length;
			for (int i = 0; i < linesCount; i++) {
				String line = lines[i];
				if (null == line) {
					continue;
				}
				canvas.drawText(line, 0, y, paint);
				y += fontMetrics.leading + fontHeight;
			}
		}
	}

	/**
	 * Breaks text, recursively, where the next character would overflow. With 30 px characters and
	 * a 100 px width, the 4-character prefix measures 120, so the first line takes 3 characters
	 * and the rest is split again. Each line gets at least one character, so even a zero width
	 * ends, with one character per line.
	 */
	private String[] splitText(String text, Paint paint, float width) {
		if (TextUtils.isEmpty(text)) {
			return new String[] { "" };
		}
		
		float textWidth = paint.measureText(text);
		if (textWidth <= width) {
			return new String[] { text };
		}
		
		for (int i = 0; i < text.length(); i++) {
			float f = paint.measureText(text, 0, i);
			if (f > width) {
				//宽度超过一行时在前一个字符处拆分，剩余部分递归拆分
				int end = Math.max(i - 1, 1);
				String firstLine = text.substring(0, end);
				String nextLines[] = splitText(text.substring(end), paint, width);
				String[] m = new String[nextLines.length + 1 ];
				m[0] = firstLine;
				int cnt = 1;
				for ( String n : nextLines) {
					m[cnt++] = n;
				}
				return m;
			}
		}
		return new String[]{text};
	}
	
}
