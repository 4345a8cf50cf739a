/*
 * Shows text that is shortened to fit a line limit and ends in "......" when it is cut. Text set
 * from outside is kept whole in originalText. Size, padding and max-lines changes only set
 * needsRecalc, and the real work waits for the next onDraw, when the view's width and height are
 * known. There the punctuation is rewritten, a StaticLayout is built at the content width, the
 * text is trimmed until it fits, and the result goes back through setText under the settingText
 * guard. Registered EllipsizeListeners are told only when the cut or uncut state flips.
 */
package com.velrelor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EllipsizingTextView extends TextView {

    private boolean ellipsized;
    /**
     * Set by any change that can move the cut point; cleared only after onDraw has rebuilt the
     * text.
     */
    private boolean needsRecalc;

    private int maxLines;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private String originalText;
    private final List listeners = new ArrayList();
    /**
     * True only while onDraw calls setText, so onTextChanged can tell the view's own shortened
     * text from new text given by callers.
     */
    private boolean settingText;

    public EllipsizingTextView(final Context context) {
        this(context, null);
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The initializers above ran after super, so the spacing super took from attrs is read back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // the getters need API level 16
            lineSpacingExtra = getLineSpacingExtra();
            lineSpacingMultiplier = getLineSpacingMultiplier();
        }

        // Turns off the platform's ellipsizing, which would otherwise cut the text a second time;
        // setEllipsize below ignores later requests.
        super.setEllipsize(null);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        // With no android:maxLines in attrs, the default Integer.MAX_VALUE selects the mode that
        // fits as many lines as the height allows.
        setMaxLines(attributes.getInt(0, Integer.MAX_VALUE));
        attributes.recycle();
    }


    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    private Layout createLayout(String text) {
        // Measures with the view's paint and stored spacing so line counts match what is drawn;
        // the width is the view width less horizontal padding.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        listeners.add(listener);
    }

    public boolean ellipsizingLastFullyVisibleLine() {
        // Integer.MAX_VALUE serves as the no-limit marker: the line count is then taken from the
        // view height in onDraw.
        return maxLines == Integer.MAX_VALUE;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsRecalc) {
            String text = originalText;
            int l = text.length();
            char[] ca = text.toCharArray();
            // Each input char writes at most two chars, so j never exceeds 2 * l and this buffer
            // cannot overflow.
            char[] na = (new char[l * 3]); // 这里必须开两倍以上的长度，以便后面增加空格后不致越界
            int j = 0;
            for (int i = 0; i < l; i++) {//把语言的标点符号转换成网络用语的标点符号（即加上一个空格）
                char c = ca[i];
                switch (c) {
                    case '“':
                    case '”':
                        na[j++] = '"';
                        na[j++] = ' ';
                        break;
                    case '？':
                    case '！':
                    case '，':
                    case '：':
                    case '；':
                        // Subtracting 0xFEE0 turns each of these marks into its ASCII form, e.g.
                        // '，' U+FF0C becomes U+002C ','.
                        na[j++] = (char) (c - 0xfee0);
                        na[j++] = ' ';
                        break;
                    case '。':
                    case '丶':
                    case '\ubda1':
                        // These three characters are replaced by a single space instead of being
                        // removed.
                        na[j++] = ' ';
                        break;
                    default:
                        na[j++] = c;
                }
            }
            text = new String(na, 0, j);

            final Layout layout = createLayout(text);
            int endIndex;
            if (ellipsizingLastFullyVisibleLine()) {
                // 用""生成一个空layout，这个layout只有一行，高度和其它layout一致。那么通过getHeight，getPaddingTop，getPaddingBottom，在除以一行文本高度，就可以知道可以显示的行数。
                final Layout tempLayout = createLayout("");
                final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                final int height = tempLayout.getLineBottom(0);
                // Example: 100 px available and 30 px per line gives 3 lines; integer division
                // drops a partial fourth line, and a height under one line still allows 1.
                final int visibleLineCount = availableHeight / height;
                endIndex = visibleLineCount < 1 ? 1 : visibleLineCount;
            } else {
                endIndex = maxLines;
            }
            // 这里就可以看到，此控件已经用了最粗暴的方法来处理省略号，那就是把设置的文本变短
            //每次循环把文本截短一位，然后判断新的文本的行数如果小于等于当前行数就算获得最终的文本。
            //这是为什么呢？因为文本在每行最后都可能会产生剩余空间，但是在文本长度大于某个数超过当前行时，文本就会换行
            //又因为我们最终的目的是给文本末尾加"......",所以只能通过一个字符一个字符的靠近目标的方法来获取最佳文本。
            boolean textChanged;
            if (layout.getLineCount() > endIndex) {//说明需要增加省略号
                // Starts from the text up to the end of the last allowed line, e.g. with endIndex
                // 2 the cut is at getLineEnd(1).
                String newText = text.substring(0, layout.getLineEnd(endIndex - 1));
                // Adding the marker can push text onto an extra line, so one char is dropped per
                // pass until the text plus marker fits in endIndex lines.
                while (createLayout(newText + "......").getLineCount() > endIndex) {
                    newText = newText.substring(0, newText.length() - 1);
                }
                // One more char is removed before the marker is added, so the final text is one
                // char shorter than the longest text that fit.
                newText = newText.substring(0, newText.length() - 1) + "......";
                text = newText;
                textChanged = true;
            } else {
                textChanged = false;
            }
            // Skips setText when nothing changed, since setting the text again would request
            // another layout and draw.
            if (!text.equals(getText())) {
                settingText = true;
                try {
                    // Without the flag, onTextChanged would replace originalText with the
                    // shortened text and set needsRecalc again, so later size changes would cut
                    // from already cut text.
                    setText(text);
                } finally {
                    settingText = false;
                }
            }

            needsRecalc = false;
            // Listeners fire only when the state changes, not on every recalculation.
            if (textChanged != ellipsized) {
                ellipsized = textChanged;
                for (final Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final EllipsizeListener listener = (EllipsizeListener) iterator.next();
                    listener.ellipsizeStateChanged(textChanged);
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || ellipsizingLastFullyVisibleLine()) {
            // A width change always triggers a recalculation; height and padding changes only
            // in height-fitting mode.
            needsRecalc = true;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text,
                                 final int start,
                                 final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);

        // Text set by onDraw itself is ignored here, so the full text survives for later
        // recalculations.
        if (!settingText) {
            originalText = text.toString();
            needsRecalc = true;
        }
    }

    public void removeEllipsizeListener(final EllipsizeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignores every value, so the platform ellipsizing turned off in the constructor stays off.
     */
    @Override
    public void setEllipsize(final TextUtils.TruncateAt where) {

    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        // Kept in fields because createLayout measures with these values instead of reading them
        // back from the view.
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(final int maxLines) {
        // Passed to super as well, so the view's own height limit matches; needsRecalc makes the
        // next draw cut to the new count.
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        needsRecalc = true;
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        super.setPadding(left, top, right, bottom);

        if (ellipsizingLastFullyVisibleLine()) {
            needsRecalc = true;
        }
    }
}
