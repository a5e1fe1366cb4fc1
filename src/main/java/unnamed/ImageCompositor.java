package unnamed;

import com.pelbelor.bc.Rectangle;
import com.pelbelor.bc.RegionUpdater;

/**
 * ImageCompositor -- 图像合成器（纯工具类）
 *
 * 所有方法均为静态方法，操作 ImageBuffer 像素数组。
 *
 * 包含：
 *   - compositeRegion()：将 sImg 合成进 dImg（可带合成属性）
 *   - compositeEdge()：用 sImg 的一列/一行像素拉伸填充 dImg 中的区域
 *   - downscaleFourfold()：水平方向每 16 像素取平均的降采样
 */
public final class ImageCompositor
{

    /**
     * 将 sImg 合成进 dImg 指定区域
     * @param dImg 目标图像缓冲区
     * @param sImg 源图像缓冲区
     * @param x 源图像在目标图像中的 X 偏移（可为负）
     * @param y 源图像在目标图像中的 Y 偏移（可为负）
     * @param clip 额外的裁剪区域
     * @param props 合成属性（亮度/饱和度/不透明度，null 表示默认）
     */
    public static final void compositeRegion(ImageBuffer dImg, ImageBuffer sImg,
                                              int x, int y,
                                              RegionUpdater clip,
                                              PixelProps props)
    {
        // 将源图像的目标区域转为 Rectangle，裁剪到目标图像边界 [0..w, 0..h]
        Rectangle rect = Rectangle.obtain(x, y, sImg.width, sImg.height);
        // Every early return must recycle the pooled rect, just as the normal exit does.
        Rectangle.clip(rect, dImg.width, dImg.height);
        if (!Rectangle.hasArea(rect))
        {
            rect.recycle();
            return;
        }

        // 再与 clip 区域求交
        Rectangle.intersect(rect, clip);
        if (!Rectangle.hasArea(rect))
        {
            rect.recycle();
            return;
        }

        // 从裁剪后的矩形计算源图像内部偏移和实际合成尺寸
        int inSx = rect.x - x;
        int inSy = rect.y - y;
        int w = rect.width;
        int h = rect.height;
        int dX = rect.x;  // 目标图像中的合成起始位置
        int dY = rect.y;

        // 默认属性（不透明、无调整）时，使用 blendImage 快速路径
        if (props == null
            || (props.lightness == 256
                && props.saturation == 256
                && props.opacity == 256))
        {
            dImg.blendImage(sImg, inSx, inSy, w, h, dX, dY);
        }
        // 亮度与饱和度均为默认，仅不透明度变化
        else if (props.lightness == 256 && props.saturation == 256)
        {
            // Opacity 0 or below leaves the destination unchanged, so the rect is recycled before
            // returning early.
            if (props.opacity < 1)
            {
                // 不透明度过低，无需绘制
                rect.recycle();
                return;
            }

            // Above 255 the opacity counts as full, which matches the fast path.
            if (props.opacity > 255)
            {
                // 不透明度大于 255，直接调用 blendImage
                dImg.blendImage(sImg, inSx, inSy, w, h, dX, dY);
            }
            else
            {
                // 不透明度在 [1, 255] 范围内，逐像素按不透明度混合
                // 红蓝通道与 alpha/绿通道分两组并行计算，>>> 8 代替除以 256
                int[] sPels = sImg.pixels;
                // Source and destination rows are walked with separate strides, because the two
                // buffers can differ in width.
                int sr = inSx + inSy * sImg.width;
                int dr = dX + dY * dImg.width;
                // re is the first destination row index past the region, so the loop stops after
                // exactly h rows.
                int re = dr + h * dImg.width;

                for (; dr < re; dr += dImg.width)
                {
                    // Columns run right to left from w-1 down to 0; the order does not matter,
                    // because each pixel is independent.
                    for (int xx = w; xx-- != 0;)
                    {
                        int dv = dImg.pixels[dr + xx];
                        int sv = sPels[sr + xx];

                        // 目标像素的权重：256 减去按不透明度缩放后的源 alpha
                        int alpha = 65536 - (sv >>> 24) * props.opacity >>> 8;
                        // Alpha and green are shifted down into the low bytes of each 16-bit lane,
                        // so both products fit in one int without spilling into the neighbouring
                        // channel.
                        int sAG = (sv & ~0xFF00FF) >>> 8;
                        int sRB = sv & 0xFF00FF;
                        int dAG = (dv & ~0xFF00FF) >>> 8;
                        int dRB = dv & 0xFF00FF;
                        // Red/blue are masked back to the high byte of each lane and shifted down;
                        // alpha/green keep their high bytes in place, so the two groups never
                        // overlap.
                        dImg.pixels[dr + xx] = (sRB * props.opacity + alpha * dRB & ~0xFF00FF) >>> 8
                                | sAG * props.opacity + alpha * dAG & ~0xFF00FF;
                    }
                    sr += sImg.width;
                }
            }
        }
        // 有亮度/饱和度调整：
        // 逐像素先用 applyProps 变换源像素，再混合到目标
        else
        {
            int[] sPels = sImg.pixels;
            int sr = inSx + inSy * sImg.width;
            int dr = dX + dY * dImg.width;
            int re = dr + h * dImg.width;

            for (; dr < re; dr += dImg.width)
            {
                for (int xx = w; xx-- != 0;)
                {
                    // applyProps runs before the blend, so lightness and saturation are applied to
                    // the source pixel only.
                    ImageBuffer.blendPixel(dImg.pixels, dr + xx,
                            dImg.pixels[dr + xx],
                            ImageBuffer.applyProps(sPels[sr + xx], props));
                }
                sr += sImg.width;
            }
        }

        rect.recycle();
    }

    /**
     * 用 sImg 中的一列（或一行）像素拉伸填充 dImg 中的区域
     * @param dImg 绘制目标图像
     * @param sImg 取色源图像
     * @param sX 取色起始 X（horiz 为 true 时为固定取色列）
     * @param sY 取色起始 Y（horiz 为 false 时为固定取色行）
     * @param horiz true=逐行用 sImg 第 sX 列的像素填充横线，false=逐列用 sImg 第 sY 行的像素填充竖线
     * @param clip1 绘制区域（相对于 dImg）
     * @param clip2 绘制区域的额外裁剪（相对于 dImg）
     * @param props 图像属性
     */
    public static void compositeEdge(ImageBuffer dImg, ImageBuffer sImg,
                                     int sX, int sY,
                                     boolean horiz,
                                     RegionUpdater clip1, RegionUpdater clip2,
                                     PixelProps props)
    {
        // 读取 clip1 左上角坐标，用于裁剪后取色位置的偏移映射
        Rectangle rect = Rectangle.obtainFrom(clip1);
        // The original corner of clip1 is kept so that, after clipping trims the top or left, the
        // sample position shifts by the same amount.
        int svx = rect.x;
        int svy = rect.y;
        Rectangle.clip(rect, dImg.width, dImg.height); // 裁剪到 dImg 边界
        if (!Rectangle.hasArea(rect))
        {
            rect.recycle();
            return;
        }
        Rectangle.intersect(rect, clip2); // 再次裁剪到 clip2 区域
        if (!Rectangle.hasArea(rect))
        {
            rect.recycle();
            return;
        }

        // 逐行：从 sImg 第 sX 列取色，绘制一像素高的横线
        if (horiz)
        {
            // E.g. clip1.y = -3 clipped to 0 gives tplY = sY + 3, so the edge stays aligned with
            // the unclipped area.
            int tplY = sY + (rect.y - svy);
            for (int yod = 0; yod < rect.height; yod++)
            {
                int rgb = ImageBuffer.applyProps(
                        sImg.getPixel(sX, tplY + yod), props);
                // 仅非透明像素才绘制（跳过全透明）
                if (rgb >>> 24 != 0)
                {
                    dImg.blendRect(rgb, rect.x, rect.y + yod, rect.width, 1);
                }
            }
        }
        // 逐列：从 sImg 第 sY 行取色，绘制一像素宽的竖线
        else
        {
            int tXstart = sX + (rect.x - svx);
            for (int yod = 0; yod < rect.width; yod++)
            {
                int rgb = ImageBuffer.applyProps(
                        sImg.getPixel(tXstart + yod, sY), props);
                if (rgb >>> 24 != 0)
                {
                    dImg.blendRect(rgb, rect.x + yod, rect.y, 1, rect.height);
                }
            }
        }

        rect.recycle();
    }

    /**
     * 水平降采样
     * 将 sImg 每行中每 16 个相邻像素取平均，写入 dImg 的一个像素，行数不变。
     *
     * 对齐处理：分别处理左右边缘非完整 16 像素块，
     * 中间部分按 16 像素对齐逐块处理
     *
     * @param sImg 源图像缓冲区
     * @param dImg 目标图像缓冲区
     * @param x 以源像素为单位的 X 起始位置（右移 4 位即目标列）
     * @param y 在目标图像中的 Y 起始位置
     */
    public static void downscaleFourfold(ImageBuffer sImg, ImageBuffer dImg,
                                         int x, int y)
    {
        int sW = sImg.width;
        int sH = sImg.height;
        int[] sPels = sImg.pixels;
        int dW = dImg.width;
        int[] dPels = dImg.pixels;

        // 计算左边缘的对齐：从 x 起始位置到最近的 16 像素边界
        int sxStart = x >>> 4;   // 对齐起始容器
        int sxStart_ = x & 0xF;  // 模 16 的余数（非对齐偏移）
        // 计算右边缘的对齐：从 x+sW-1 到最近的 16 像素边界
        int sxEnd = (x + sW - 1) >>> 4;
        int sxEnd_ = (x + sW - 1) & 0xF;

        // 源图像过窄，起止块相同时拒绝处理
        if (sxStart == sxEnd)
            throw new IllegalArgumentException("sImg.w < 8!");

        // 处理左边缘最窄的部分（非 16 像素对齐时）
        int sbp = 0;
        if (sxStart_ != 0)
        {
            // The left partial block holds 16 - offset pixels, but the sum is still divided by 16,
            // so a partial block comes out darker in proportion.
            int xe = 16 - sxStart_;  // 左边缘实际像素数
            int rs = 0;
            int drt = sxStart + y * dW;
            for (int i = 0; i < sH; i++)
            {
                // The bias of 15 is added before >>> 4, so each channel rounds up; e.g. a sum of
                // 17 gives (17+15)>>>4 = 2.
                int ba = 15, ar = 15, ag = 15, ab = 15; // 初始值 15 用于四舍五入
                for (int sl = 0; sl < xe; sl++)
                {
                    int sc = sPels[rs + sl];
                    ba += sc >>> 24;
                    ar += (sc >>> 16) & 0xFF;
                    ag += (sc >>> 8) & 0xFF;
                    ab += sc & 0xFF;
                }
                // 16 像素平均：右移 4 位等同除以 16
                dPels[drt] = (ba >>> 4) << 24
                            | (ar >>> 4) << 16
                            | (ag >>> 4) << 8
                            | (ab >> 4);
                rs += sW;
                drt += dW;
            }
            sxStart++;    // 跳过已处理的左边缘部分
            sbp += xe;    // 源图像偏移也随之前移
        }

        // 处理右边缘最窄的部分（非 16 像素对齐时）
        if (sxEnd_ != 15)
        {
            // The right partial pass reads the last xe pixels of each source row.
            int xe = sxEnd_ + 1; // 右边缘实际像素数
            int rs = sW - xe;     // 源起始位置（靠左偏移）
            int drt = sxEnd + y * dW;
            for (int i = 0; i < sH; i++)
            {
                int ba = 15, ar = 15, ag = 15, ab = 15;
                for (int sl = 0; sl < xe; sl++)
                {
                    int sc = sPels[rs + sl];
                    ba += sc >>> 24;
                    ar += (sc >>> 16) & 0xFF;
                    ag += (sc >>> 8) & 0xFF;
                    ab += sc & 0xFF;
                }
                dPels[drt] = (ba >>> 4) << 24
                            | (ar >>> 4) << 16
                            | (ag >>> 4) << 8
                            | (ab >> 4);
                rs += sW;
                drt += dW;
            }
            sxEnd--; // 跳过已处理的右边缘部分
        }

        // 处理中间部分（16 像素完美对齐的块）
        for (int i = 0; i < sH; i++)
        {
            // The middle pass covers columns sxStart..sxEnd after the edge passes have narrowed
            // them, starting sbp pixels into each source row.
            int ptx = sxStart + (i + y) * dW;
            int pte = sxEnd + 1 + (i + y) * dW;
            int rs = sbp + i * sW;
            // bs marks the end of the current 16-pixel block; rs keeps running straight across the
            // blocks.
            int bs = rs + 16;
            while (ptx != pte)
            {
                int ba = 15, ar = 15, ag = 15, ab = 15;
                while (rs != bs)
                {
                    int sc = sPels[rs++];
                    ba += sc >>> 24;
                    ar += (sc >>> 16) & 0xFF;
                    ag += (sc >>> 8) & 0xFF;
                    ab += sc & 0xFF;
                }
                dPels[ptx++] = (ba >>> 4) << 24
                        | (ar >>> 4) << 16
                        | (ag >>> 4) << 8
                        | (ab >> 4);
                bs += 16; // 移动到下一个 16 像素块
            }
        }
    }

}
