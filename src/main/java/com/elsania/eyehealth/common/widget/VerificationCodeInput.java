/*
 * A row of box single-character number fields, default four, followed by a bold "." text view,
 * used to enter a number as digits. All fields share this view as their text, key and focus
 * listener, and currentPosition records which field last gained focus, so each text change is
 * applied to that field. Typing moves focus forward, delete on an empty field moves it back, and
 * filling the fourth field passes focus once to a linked nextInput. getTextValue joins the fields,
 * puts 0 in empty ones and adds a point after the third. Measure, layout, getTextFull and the
 * focus rules assume four fields at fixed positions.
 */
package com.elsania.eyehealth.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsania.common.util.LogUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码输入框
 */
public class VerificationCodeInput extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Default for inputType.
     */
    private static final String TYPE_NUMBER = "number";
    /**
     * Another instance of this widget that receives focus when this one is full; null means there
     * is no hand-off.
     */
    private VerificationCodeInput nextInput;
    /**
     * 输入框的个数
     */
    private int box = 4;
    /**
     * 输入框宽度
     */
    private int boxWidth = 55;
    /**
     * 输入框的高度
     */
    private int boxHeight = 44;
    /**
     * 左右间隔
     */
    private int childHPadding = 5;
    /**
     * 上下间隔
     */
    private int childVPadding = 5;
    /**
     * 输入类型，数字
     */
    private String inputType = TYPE_NUMBER;
    /**
     * 获取焦点时背景
     */
    private Drawable boxBgFocus = null;
    /**
     * 默认背景
     */
    private Drawable boxBgNormal = null;
    /**
     * 是否获取焦点
     */
    private boolean focus = false;
    /**
     * 输入框列表
     */
    private List<LastInputEditText> mEditTextList = new ArrayList<>();
    /**
     * 当前活动输入框
     */
    private int currentPosition = 0;
    /**
     * Set to false after the hand-off to nextInput and back to true by clearData(), so the automatic
     * jump happens once per entry.
     */
    private boolean canDoToNext = true;

    /**
     * Only the inflation constructor exists, so the widget must come from XML or be built with an
     * AttributeSet. Missing padding attributes give 0, which replaces the 5 set above, while a
     * missing width or height falls back to 55 x 44 dp converted to pixels.
     */
    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.VerificationCodeInput);
        box = ta.getInt(R.styleable.VerificationCodeInput_box, 4);
        childHPadding = (int) ta.getDimension(R.styleable.VerificationCodeInput_child_h_padding, 0);
        childVPadding = (int) ta.getDimension(R.styleable.VerificationCodeInput_child_v_padding, 0);
        boxBgFocus = ta.getDrawable(R.styleable.VerificationCodeInput_box_bg_focus);
        boxBgNormal = ta.getDrawable(R.styleable.VerificationCodeInput_box_bg_normal);
        inputType = ta.getString(R.styleable.VerificationCodeInput_input_type);
        boxWidth = (int) ta.getDimension(R.styleable.VerificationCodeInput_child_width, DensityUtil.dip2px(getContext(), boxWidth));
        boxHeight = (int) ta.getDimension(R.styleable.VerificationCodeInput_child_height, DensityUtil.dip2px(getContext(), boxHeight));
        // The TypedArray is recycled once every attribute is read; initViews then uses the box
        // count and sizes just loaded.
        ta.recycle();
        initViews();
    }

    public void setNextInput(VerificationCodeInput nextInput) {
        this.nextInput = nextInput;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 初始化输入框组件
     */
    private void initViews() {
        // Adds box fields at indexes 0 to box-1 and then the dot at index box, so the dot is
        // always the last child. Index-based casts elsewhere rely on this order.
        for (int i = 0; i < box; i++) {
            LastInputEditText editText = new LastInputEditText(getContext());
            LayoutParams params = new LayoutParams(boxWidth, boxHeight);
            params.bottomMargin = childVPadding;
            params.topMargin = childVPadding;
            params.leftMargin = childHPadding;
            // The last field gets no right margin.
            if (i != box - 1) {
                params.rightMargin = childHPadding;
            }
            params.gravity = Gravity.CENTER;
            editText.setOnKeyListener(this);
            setBg(editText, false);
            editText.setTextColor(Color.BLACK);
            editText.setLayoutParams(params);
            editText.setGravity(Gravity.CENTER);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // A limit of 2 rather than 1 lets a second digit into a full field; afterTextChanged
            // then keeps only the newer digit, so typing into a full field replaces its digit.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The id equals the field's index in mEditTextList; onFocusChange turns it back into
            // currentPosition.
            editText.setId(i);
            // The ids repeat in every instance, so a box's saved text could land in another input.
            editText.setSaveEnabled(false);
            editText.setEms(1);
            // One shared watcher serves every field, so it identifies the edited field through
            // currentPosition and not through its argument.
            editText.addTextChangedListener(this);
            editText.setOnFocusChangeListener(this);
            addView(editText, i);
            mEditTextList.add(editText);
            if (i == box - 1) {
                TextView block = new TextView(getContext());
                // The dot is 20 px wide, the same 20 that onMeasure adds to the total width.
                LayoutParams paramsBlock = new LayoutParams(20, boxHeight);
                paramsBlock.topMargin = childVPadding;
                paramsBlock.leftMargin = childHPadding;
                params.gravity = Gravity.CENTER;
                block.setLayoutParams(paramsBlock);
                block.setGravity(Gravity.BOTTOM);
                block.setTextColor(Color.BLACK);
                block.setText(".");
                block.setTextSize(25);
                TextPaint paint = block.getPaint();
                paint.setFakeBoldText(true);
                addView(block, i + 1);
            }
        }
    }

    /**
     * 当输入框获取、失去焦点时
     *
     * @param v        输入框
     * @param hasFocus 是否获取焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus updates currentPosition first, so later text and key events act on this
        // field.
        if (hasFocus) {
            currentPosition = v.getId();
            setBg(mEditTextList.get(currentPosition), true);
        } else {
            setBg((LastInputEditText) v, false);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; focusFirstEmpty runs 100 ms later.
     */
    public void focus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusFirstEmpty();
            }
        }, 100);
    }

    /**
     * Walks the children in order and focuses the first empty field; when every field holds a
     * digit, focus does not change.
     */
    public void focusFirstEmpty() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 跳过末尾的小数点文本
            if (!(child instanceof LastInputEditText)) {
                continue;
            }
            LastInputEditText et = (LastInputEditText) child;
            // The field is made focusable, also in touch mode, before requestFocus is called.
            if (et.getText().length() < 1) {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
                break;
            }
        }
    }

    /**
     * Clears the text and lets the next full entry hand off to nextInput again; focus keeps its
     * state.
     */
    public void clearData() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof LastInputEditText) {
                ((LastInputEditText) child).setText("");
            }
        }
        canDoToNext = true;
    }

    /**
     * 设置输入框背景
     */
    private void setBg(LastInputEditText editText, boolean focus) {
        if (boxBgNormal != null && !focus) {
            editText.setBackground(boxBgNormal);
            return;
        }
        if (boxBgFocus != null && focus) {
            editText.setBackground(boxBgFocus);
            return;
        }
    }

    /**
     * 验证码输入框是否全部输入了内容
     *
     * @return 是否
     */
    public boolean getTextFull() {
        // Checks only the first box children, which are all fields because the dot comes after
        // them.
        int count = 0;
        for (int i = 0; i < box; i++) {
            if (((LastInputEditText) getChildAt(i)).getText().toString().length() != 0) {
                count++;
            }
        }
        // The result is compared with 4 and not with box, so the widget counts as full only when
        // exactly four fields hold a digit.
        if (count == 4) {
            return true;
        }
        return false;
    }

    /**
     * 返回输入框内容，空框补0，第三位后插入小数点
     *
     * @return 拼接后的数值，一位都未输入时返回null
     */
    public String getTextValue() {
        // Example: fields "1", "2", empty, "5" give "1","2","0", then a point after the third
        // field, then "5", which is "120.5"; three digits were typed, so it is returned. All
        // fields empty give null.
        StringBuilder data = new StringBuilder();
        int count = 0;
        for (int i = 0; i < box; i++) {
            String text = ((LastInputEditText) getChildAt(i)).getText().toString();
            if (text.length() == 0) {
                data.append("0");
            } else {
                data.append(text);
                count++;
            }
            if (i == 2) {
                data.append(".");
            }
            LogUtils.d("数字：" + data.toString());
        }
        if (count > 0) {
            return data.toString();
        }
        return null;
    }

    /**
     * Fires only when full and nextInput is set; canDoToNext is cleared only after an actual
     * hand-off, so with no nextInput later entries still try again.
     */
    public void toNext() {
        if (getTextFull()) {
            if (nextInput != null) {
                nextInput.focusFirstEmpty();
                canDoToNext = false;
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Applies the state to each child, the dot included, without calling super, so the
        // layout's own enabled state stays as it was.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured again here, because the final size below is worked out from
        // the first child's measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        if (count > 0) {
            View child = getChildAt(0);
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();

            // Example: field height 100 with vertical padding 5 gives 110 before resolveSize
            // adjusts it to the parent's limit.
            int maxHeight = childHeight + childVPadding * 2;
            maxHeight = resolveSize(maxHeight, heightMeasureSpec);

            // Example: field width 100, horizontal padding 10 and four fields give 110 * 4 + 10 +
            // 20 = 470 px, the 20 leaving room for the dot.
            int maxWidth = (childWidth + childHPadding) * box + childHPadding + 20;
            maxWidth = resolveSize(maxWidth, widthMeasureSpec);
            setMeasuredDimension(maxWidth, maxHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places fields by hand at left = (w + childHPadding) * i, stopping before the last child,
        // which is the dot.
        int childCount = getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            child.setVisibility(VISIBLE);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int cl = (w + childHPadding) * i;
            // The fourth field is moved right by two paddings to make a gap for the dot. Example:
            // w 100 and padding 10 put the fields at 0, 110, 220 and 350.
            if (i == 3) {
                cl += 2 * childHPadding;
            }
            int cr = cl + w;
            int ct = childVPadding;
            int cb = child.getMeasuredHeight() + childVPadding;
            // 调用 child.layout() 将子组件按照指定位置进行排列。
            child.layout(cl, ct, cr, cb);
            //父控件下标根据子view数目定义
            if (i == childCount - 2) {
                // Reached at the last field: the dot is placed at that field's unshifted left
                // edge. With the example above it spans 330 to 350, inside the gap.
                View rightChild = getChildAt(i + 1);
                rightChild.setVisibility(VISIBLE);
                int rw = rightChild.getMeasuredWidth();
                int rh = rightChild.getMeasuredHeight();
                // 计算每个子组件的布局位置。我们是根据子组件的长度来进行线性排列的。
                int rl = (w + childHPadding) * i;
                int rr = rl + rw;
                int rt = childVPadding;
                int rb = rightChild.getMeasuredHeight() + childVPadding;
                // 调用 rightChild.layout() 将子组件按照指定位置进行排列。
                rightChild.layout(rl, rt, rr, rb);
                // The dot is the last child, so nothing is left to place.
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A field holding two characters is cut to its last one. Example: "3" then typing 7 gives
        // "37", cut to "7"; that setText calls this method again with one character, and focus
        // then moves on.
        if (mEditTextList.get(currentPosition).getText().length() > 1) {
            mEditTextList.get(currentPosition).setText(mEditTextList.get(currentPosition).getText().toString().substring(mEditTextList.get(currentPosition).getText().length() - 1));
        } else if (mEditTextList.get(currentPosition).getText().length() > 0 && currentPosition != mEditTextList.size() - 1) {
            // Only fields 0 to 2 pass focus forward; the last field keeps it.
            if (currentPosition <= 2) {
                mEditTextList.get(currentPosition + 1).requestFocus();
            }
        }

        // The hand-off happens only on an edit in the fourth field and only until clearData sets
        // the flag back.
        if (canDoToNext) {
            //只有当在第四个文本框输入时才可以过渡到下一个
            if (currentPosition == 3) {
                toNext();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Delete on an empty field moves focus to the one before it, on key down only, so a single
        // press moves back one field. Returning false lets the field still handle the key itself.
        LastInputEditText editText = (LastInputEditText) v;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (editText.getText().length() == 0) {
                int action = event.getAction();

                if (currentPosition != 0) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        mEditTextList.get(currentPosition - 1).requestFocus();
                    }
                }
            }
        }
        return false;
    }

}
