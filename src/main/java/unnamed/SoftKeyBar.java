package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Rectangle;
import com.pelbelor.voicetransformer.AppConfig;

/**
 * SoftKeyBar -- 软键栏模块
 *
 * 管理底部软键栏的 UI 绘制与按键交互。支持左键(LSK)、
 * 中间键(MSK)、右键(RSK)三个键位，按键处理后
 * 返回对应的资源 ID。
 *
 * 各键对应的资源 ID 设置后由 drawSoftKeys 渲染，
 * 标签位置由 footerBgImage 的边界计算。
 */
public final class SoftKeyBar
{

    // 软键 ID -- 由 setKeys() 设置
    private static int leftKeyId = Resources.NONE;
    private static int centerKeyId = Resources.NONE;
    private static int rightKeyId = Resources.NONE;

    // 标签字体 + 布局参数
    private static int leftSoftkeyFont = Resources.NONE; // 左右标签字体 ID
    private static int centerSoftkeyFont = Resources.NONE; // 中间标签字体 ID
    private static int labelPadding;  // 标签左右侧安全边距
    private static int labelTextOffset;   // 标签文字相对背景顶端的纵向偏移
    private static int bottomPadding;   // 左右标签的额外纵向偏移
    private static int centerGap;         // 中间标签的额外纵向偏移
    private static int normalColor;       // 标签正常颜色
    private static int highlightColor;    // 标签按下时变色
    private static String pressedKey = null;
    private static int leftBound;  // 左侧标签左边界
    private static int rightBound; // 右侧标签右边界
    private static int labelTopY;    // 标签顶部 Y

    // ================================================================
    // 初始化
    // ================================================================

    public static final void initLayout()
    {
        // 软键栏背景区域：与屏幕同宽、高 32，贴底放置
        Rectangle.setSize(AppConfig.footerBgImage, AppConfig.display.width, 32);
        // Alignment code 6 anchors the 32-pixel bar to the bottom row of the display.
        Rectangle.setAligned(AppConfig.footerBgImage, 6, 0, AppConfig.display.height - 1);

        // 标签字体
        leftSoftkeyFont = AppConfig.fontSmall;
        centerSoftkeyFont = AppConfig.fontLarge;
        labelPadding = 8;
        labelTextOffset = 6;
        bottomPadding = 4;
        centerGap = 2;
        normalColor = -1;
        highlightColor = 0x80808080;

        // 标签文字边界（预计算）
        leftBound = Rectangle.getEdge(AppConfig.footerBgImage, 4);
        labelTopY = Rectangle.getEdge(AppConfig.footerBgImage, 1);
        rightBound = Rectangle.getEdge(AppConfig.footerBgImage, 8);
        Rectangle.getEdge(AppConfig.footerBgImage, 2);
    }

    // ================================================================
    // API
    // ================================================================

    /**
     * 设置各键对应的资源 ID
     * @param lsk LSK 资源 ID
     * @param msk MSK 资源 ID
     * @param rsk RSK 资源 ID
     */
    public static final void setKeys(int lsk, int msk, int rsk)
    {
        leftKeyId = lsk;
        centerKeyId = msk;
        rightKeyId = rsk;
        // Setting new keys drops any pending highlight, so the old pressed state cannot carry
        // over.
        pressedKey = null;
    }

    /**
     * 处理按键事件
     *
     * @param ev 按键事件（KeyPress/KeyRelease）
     * @param forceRepaint 未使用，总是重绘背景
     * @return 按键所对应的资源 ID，如果没有可处理的按键则返回 Resources.NONE
     */
    public static final int handleKey(Event ev, boolean forceRepaint)
    {
        String k = ev.subtype;
        int keyid = Resources.NONE;

        // Event types and keys are compared by reference, so they must be the same interned string
        // literals.
        if (ev.type == "KeyPress")
        {
            // A key with no resource ID is ignored, so it can never be shown as pressed or return
            // an ID.
            if (k == "KeyLsk" && leftKeyId != Resources.NONE)
            {
                pressedKey = k;
                keyid = leftKeyId;
            }
            else if (k == "KeyMsk" && centerKeyId != Resources.NONE)
            {
                pressedKey = k;
                keyid = centerKeyId;
            }
            else if (k == "KeyRsk" && rightKeyId != Resources.NONE)
            {
                pressedKey = k;
                keyid = rightKeyId;
            }
        }
        else if (ev.type == "KeyRelease")
        {
            // Releasing any soft key clears the highlight, even when no key was recorded as
            // pressed.
            if (k == "KeyLsk" || k == "KeyMsk" || k == "KeyRsk")
            {
                pressedKey = null;
            }
        }

        // 重绘软键栏
        drawSoftKeys(true);

        // 提交更新
        Game.repaintRegion(AppConfig.footerBgImage);

        return keyid;
    }

    /**
     * 绘制底部软键栏
     * @param drawBg 是否先绘制静态画面
     */
    public static final void drawSoftKeys(boolean drawBg)
    {
        if (drawBg)
        {
            // The background is drawn first, clipped to the bar region, so the highlight from the
            // previous press is painted over.
            AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.footerBgImage, null);
        }

        // 绘制底部软键栏背景图片
        AppConfig.footerBgImage.paintStretch(AppConfig.display, 0, 0, AppConfig.footerBgImage, null);

        if (leftKeyId != Resources.NONE || rightKeyId != Resources.NONE)
        {
            // LSK
            BitmapFont lbmf = Resources.getFont(leftSoftkeyFont);
            int textY = labelTopY + labelTextOffset + bottomPadding;

            if (leftKeyId != Resources.NONE)
            {
                String s = Resources.getString(leftKeyId);
                lbmf.measureWidth(s);
                int textX = leftBound + labelPadding;
                lbmf.drawString(s, AppConfig.display, textX, textY,
                        pressedKey == "KeyLsk" ? highlightColor : normalColor);
            }

            // RSK
            if (rightKeyId != Resources.NONE)
            {
                String s = Resources.getString(rightKeyId);
                int sw = lbmf.measureWidth(s);
                // The right label is right-aligned: its width is taken off the right edge minus
                // the padding.
                int textX = rightBound - labelPadding;
                textX -= sw;
                lbmf.drawString(s, AppConfig.display, textX, textY,
                        pressedKey == "KeyRsk" ? highlightColor : normalColor);
            }
        }

        // 中间标签 -- 可以与左右侧标签不同字体
        if (centerKeyId != Resources.NONE)
        {
            BitmapFont cbmf = Resources.getFont(centerSoftkeyFont);
            String s = Resources.getString(centerKeyId);
            int sw = cbmf.measureWidth(s);
            // The centre label is centred between the left and right edges with half its measured
            // width; e.g. bounds 0..240 and width 40 give x = 100.
            int textX = (leftBound + rightBound >> 1) - (sw >> 1);
            int textY = labelTopY + labelTextOffset + centerGap;
            cbmf.drawString(s, AppConfig.display, textX, textY,
                    pressedKey == "KeyMsk" ? highlightColor : normalColor);
        }
    }

}
