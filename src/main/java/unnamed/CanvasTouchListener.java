/*
 * Lets the user drag an image from one layer of a CustomizeProductView to another: a press on a
 * layer adds a translucent copy of its bitmap to the root layout, moves update that copy's margins
 * and the highlighted layer, and release either swaps the two layers' images or clears the dragged
 * layer when no layer is under the last point. The state of a gesture lives in the fields, so one
 * listener instance tracks one drag at a time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import print.io.beans.producttemplate.Layer;
import print.io.imageloader.MyImageView;
import print.io.view.CustomizeProductView;

public class CanvasTouchListener implements View.OnTouchListener {

    private boolean dragging;
    private PointF startPoint = new PointF();
    private PointF touchPoint = new PointF();
    private RelativeLayout.LayoutParams dragParams;
    private MyImageView dragImage;
    private int offsetY;
    private Layer dragLayer;

    public CanvasTouchListener(FragmentActivity activity) {
        // Status bar height, subtracted from raw screen Y when placing the copy, because margins
        // are set inside the root layout while the touch points are screen coordinates.
        offsetY = ViewUtils.getStatusBarHeight(activity);
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public boolean onTouch(View view, MotionEvent event) {
//        忽略非自定义产品VIEW
        if (!(view instanceof CustomizeProductView)) {
            return false;
        }

        final CustomizeProductView canvas = (CustomizeProductView) view;
        // New params are built on every event, so each MOVE applies a fresh set of margins through
        // setLayoutParams.
        dragParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
//                使用Raw 取得的是屏幕坐标
                touchPoint.x = event.getRawX();
                touchPoint.y = event.getRawY();
                final Layer layer = canvas.getLayerAt(touchPoint);
//                没有图层或图层有分辨率警告时 取消
                if (layer == null || layer.hasResolutionWarning(false)) {
                    break;
                }
                canvas.startFadeIn();
                canvas.setHighlightedLayer(layer); //高亮点击的图层

                if (layer.getContainer() != null) { //防止数据异常
//                    起始点 = 触摸点位置(相对canvas的) - layer的左上角坐标 * 全局的缩放比例
                    startPoint.x = event.getX() - layer.getX1() * canvas.getGlobalScale();
                    startPoint.y = event.getY() - layer.getY1() * canvas.getGlobalScale();
//                    创建自定义的MyImage并指定数据
                    dragImage = new MyImageView(canvas.getContext());
                    dragImage.setAlpha(0.4F);
                    dragImage.setImageBitmap(layer.getContainer().bitmap);
//                    指定拖动的图层
                    dragLayer = layer;
//                    设置自定义Image的边距
                    dragParams.leftMargin = (int) (touchPoint.x - startPoint.x);
                    dragParams.rightMargin = (int) -(touchPoint.x - startPoint.x);

                    dragParams.topMargin = (int) (touchPoint.y - startPoint.y - offsetY);
                    dragParams.bottomMargin = (int) -(touchPoint.y - startPoint.y - offsetY);
//                    添加 自定义Image到根界面
                    canvas.getRootLayout().addView(dragImage, dragParams);
                    // Set only when the layer has a container; otherwise MOVE and UP skip the drag
                    // steps, while the fade and highlight still run.
                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
//                处于拖动状态才移动图层Image
                if (dragging) {
                    touchPoint.x = event.getRawX();
                    touchPoint.y = event.getRawY();
//                    如果存在，根据触摸点的实时移动，更新自定义Image参数布局参数
                    if (dragImage != null) {
                        dragParams.leftMargin = (int) (touchPoint.x - startPoint.x);
                        dragParams.rightMargin = (int) -(touchPoint.x - startPoint.x);
                        dragParams.topMargin = (int) (touchPoint.y - startPoint.y - offsetY);
                        dragParams.bottomMargin = (int) -(touchPoint.y - startPoint.y - offsetY);
                        dragImage.setLayoutParams(dragParams);
                    }

//                    高亮当前触摸点下的图层
                    Layer swapLayer = canvas.getLayerAt(touchPoint);
                    canvas.setHighlightedLayer(swapLayer);
                    canvas.postInvalidate(); // 线程安全的刷新UI
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canvas.startFadeOut();
                if (dragging) {
                    dragging = false;

                    if (dragImage != null) {
                        // Uses the last point from DOWN or MOVE, since touchPoint is not updated
                        // for UP or CANCEL; a CANCEL therefore still swaps or clears just like a
                        // release.
                        final Layer swapLayer = canvas.getLayerAt(touchPoint);
                        if (swapLayer != null) { // 松手位置有图层时交换
                            // 进行bitmap移动交换
                            Layer.exchange(canvas.getContext(), canvas, dragLayer,
                                    swapLayer, new LoadCallback() {

                                        @Override
                                        public void onComplete(boolean success) {
//                                            交换完成后刷新画布
                                            canvas.postInvalidate();
                                        }
                                    });
                        } else {
//                            移除拖动图层的图片，更新UI
                            dragLayer.removeImage();
                            canvas.postInvalidate();
                        }
//                        移除MyImage,设置完全不透明
                        canvas.getRootLayout().removeView(dragImage);
                        dragImage.setAlpha(1.0F);
                    }
                }

                canvas.clearHighlight();
                break;
        }

        // Returning true for the canvas, even when DOWN hit no layer, keeps the rest of the
        // gesture's events coming to this listener.
        return true;
    }
}
