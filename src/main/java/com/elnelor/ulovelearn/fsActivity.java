/*
 * Provides a base screen class that builds and positions views in code, shows dialogs and toasts,
 * starts other screens with string parameters, and runs a progress dialog with a timeout. Views
 * are placed at absolute offsets inside a ConstraintLayout by pinning their top-left corner to the
 * parent and using margins; the add* helpers take dp values and convert them before the
 * pixel-based layoutView does the placing. Parameters travel between screens as the extras Param1
 * to Param3, written by startPage and read back into fields by readParams. showProgress, the
 * dismiss methods and timeoutHandler share the dialog and a token string, so a timeout closes the
 * dialog only when no newer showProgress has replaced the token.
 */
package com.elnelor.ulovelearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.elnelor.common.CGPoint;
import com.elnelor.common.CGRect;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.common.fsTimer;

/**
 * Screens inherit from this class; its fields hold per-screen state, namely the parameters read by
 * readParams and the progress dialog with its timeout token.
 */
public class fsActivity extends AppCompatActivity {

    int getScreenWidth(){
        return anUtils.screenHeightDp;
    }

    int getScreenHeight(){
        return anUtils.screenWidthDp;
    }

    int getScreenHalfHeight(){
        return anUtils.screenWidthDp / 2;
    }

    int getScreenHalfWidth(){
        return anUtils.screenHeightDp / 2;
    }

    /**
     * Each coordinate goes through anUtils.pxToDp, so pixel inputs come back as a point in dp.
     */
    public CGPoint dpToPoint(float x, float y){
        x = anUtils.pxToDp(x);
        y = anUtils.pxToDp(y);
        return new CGPoint(x, y);
    }

    /**
     * Positions the view by pinning its top and left edges to the parent's top and left and using
     * the offsets as margins, all in raw pixels; e.g. offsets 10 and 20 put the view's corner 10
     * px right of and 20 px below the parent's corner. The constraints refer to
     * parentView.getId().
     */
    public void layoutView(View view, int offsetX, int offsetY, int width, int height, ConstraintLayout parentView){
        if(view == null) return;

        ConstraintLayout.LayoutParams param;

        // A size of 0 by 0 means keep the view's current layout params, and so its current size,
        // and only move it; any other pair, including one with a single zero side, becomes an
        // explicit size in pixels.
        if(width == 0 && height==0)
            param = new ConstraintLayout.LayoutParams(view.getLayoutParams());
        else
            param = new ConstraintLayout.LayoutParams(width, height);

        param.topToTop = parentView.getId();
        param.leftToLeft = parentView.getId();

        param.topMargin = offsetY;
        param.leftMargin = offsetX;
        // New params replace the old ones, so any constraints or margins set on the view before
        // this call are dropped.
        view.setLayoutParams(param);

        view.requestLayout();
    }

    /**
     * Each float is cast to int, which drops the fraction toward zero, e.g. 12.7 becomes 12 and
     * -0.5 becomes 0.
     */
    public void layoutView(View view, float offsetX, float offsetY, float width, float height, ConstraintLayout parentView){
        layoutView(view, (int)offsetX, (int)offsetY, (int)width, (int)height, parentView);
    }

    /**
     * When useDpPixels is set, every value is treated as dp, converted with anUtils.dpToPx and
     * truncated to int before the pixel overload runs; the add* helpers below always call this
     * with true.
     */
    public void layoutView(View view, int offsetX, int offsetY, int width, int height, ConstraintLayout parentView, boolean useDpPixels){
        if(useDpPixels){
            offsetX = (int)anUtils.dpToPx(offsetX);
            offsetY = (int)anUtils.dpToPx(offsetY);
            width = (int)anUtils.dpToPx(width);
            height = (int)anUtils.dpToPx(height);
        }

        layoutView(view, offsetX, offsetY, width, height, parentView);
    }

    /**
     * The center and size are converted first, then the top-left corner is the center minus half
     * the size using integer division; e.g. centerX 100 and width 41 after conversion give a left
     * edge of 100 - 20 = 80.
     */
    public void layoutViewCentered(View view, int centerX, int centerY, int width, int height, ConstraintLayout parentView, boolean useDpPixels){
        if(useDpPixels){
            centerX = (int)anUtils.dpToPx(centerX);
            centerY = (int)anUtils.dpToPx(centerY);
            width = (int)anUtils.dpToPx(width);
            height = (int)anUtils.dpToPx(height);
        }

        layoutView(view, centerX - width / 2, centerY - height / 2, width, height, parentView);
    }

    // converts the frame in place when useDpPixels is set
    public void layoutViewCentered(View view, CGRect frame, ConstraintLayout parentView, boolean useDpPixels){
        // Here frame.x and frame.y are read as the center of the view, not its corner.
        if(useDpPixels){
            frame.x = (int)anUtils.dpToPx(frame.x);
            frame.y = (int)anUtils.dpToPx(frame.y);
            frame.width = (int)anUtils.dpToPx(frame.width);
            frame.height = (int)anUtils.dpToPx(frame.height);
        }

        // Halving in float keeps the half pixel until the float overload truncates it: x 100 and
        // width 41 give 79.5, laid out at 79.
        layoutView(view, frame.x - frame.width / 2.0f, frame.y - frame.height / 2.0f, frame.width, frame.height, parentView);
    }

    /**
     * Only the point is converted from dp; the 0 by 0 size makes layoutView keep the view's
     * existing layout params, so the view must already have them.
     */
    public void layoutViewAtPoint(View view, int x, int y,ConstraintLayout parentView){
        int cx = (int)anUtils.dpToPx(x);
        int cy = (int)anUtils.dpToPx(y);
        layoutView(view, cx, cy, 0, 0, parentView);
    }

    /**
     * Turns a center into a rect whose x and y are the top-left corner, e.g. center (100, 50) with
     * size 40 by 20 gives (80, 40, 40, 20); this differs from the center-based frame that the
     * CGRect form of layoutViewCentered expects.
     */
    public CGRect CGRectMake(int centerX, int centerY, int width, int height){
        return new CGRect(centerX - width / 2 , centerY - height / 2, width, height);
    }

    /**
     * Offsets and size are in dp; with centerAdjust the offsets are read as the center and shifted
     * by half the size in dp before conversion. setTextSize(12) uses the default sp unit.
     */
    TextView addLabel(String text, int offsetX, int offsetY, int width, int height, ConstraintLayout layout, boolean centerAdjust){
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(12);

        if(centerAdjust){
            offsetX = offsetX - width / 2;
            offsetY = offsetY - height / 2;
            textView.setGravity(Gravity.CENTER);
        }

        layoutView(textView, offsetX, offsetY, width, height, layout,true);

        layout.addView(textView);
        return textView;
    }

    TextView addLabel(String text, int offsetX, int offsetY, int width, int height, ConstraintLayout layout){
        return addLabel(text, offsetX, offsetY, width, height, layout, false);
    }

    EditText addEditText(String text, int offsetX, int offsetY, int width, int height, ConstraintLayout layout){
        EditText editText = new EditText(this);
        editText.setText(text);
        layoutView(editText, offsetX, offsetY, width, height, layout,true);
        layout.addView(editText);
        return editText;
    }

    ImageView addImage(String resource, int offsetX, int offsetY, int width, int height, ConstraintLayout layout){
        ImageView imageView  = new ImageView(this);
        // FIT_XY stretches the bitmap to the box in both directions, so its aspect ratio is not
        // kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(anUtils.loadBitmap(resource));
        layoutView(imageView, offsetX, offsetY, width, height, layout, true);
        layout.addView(imageView);
        return imageView;
    }

    /**
     * Converts the dp center to a top-left corner with integer division, e.g. center 60 with width
     * 25 gives 60 - 12 = 48, then defers to addImage.
     */
    ImageView addImageCentered(String resource, int centerX, int centerY, int width, int height, ConstraintLayout layout){
        int offsetX = centerX - width / 2;
        int offsetY = centerY - height / 2;
        return addImage(resource, offsetX, offsetY, width, height, layout);
    }

    CheckBox addCheckBox(String text, int offsetX, int offsetY, int width, int height, ConstraintLayout layout){
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(text);
        layoutView(checkBox, offsetX, offsetY, width, height, layout, true);
        layout.addView(checkBox);
        return checkBox;
    }

    /**
     * The switch starts in the initOn state and draws its text at 20 sp with the app's own thumb
     * and track drawables.
     */
    Switch addSwitch(String text, boolean initOn, int offsetX, int offsetY, int width, int height, ConstraintLayout layout){
        Switch onOff = new Switch(this);
        onOff.setText(text);
        onOff.setChecked(initOn);
        onOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        onOff.setThumbResource(R.drawable.switch_thumb_bg);
        onOff.setTrackResource(R.drawable.switch_track_bg);
        layoutView(onOff, offsetX, offsetY, width, height, layout, true);
        layout.addView(onOff);
        return onOff;
    }

    /**
     * 增加一个进度条
     * @param max：进度条的最大值
     * @param current：初始进度
     * @param offsetX：水平偏移
     * @param offsetY：垂直偏移
     * @param width：宽度
     * @param height：高度
     * @param layout：父布局
     * */
    SeekBar addSeekBar(int max, int current, int offsetX, int offsetY, int width, int height, ConstraintLayout layout){
        SeekBar seekBar = new SeekBar(this);
        // setMax runs before setProgress because progress is clamped to the current max; with max
        // 500 and current 300, setting progress first would clamp it to the default max of 100.
        seekBar.setMax(max);
        // ProgressBar's setMinHeight and setMaxHeight exist only from API level 29, so older
        // devices skip the 4-pixel height limit.
        if(Build.VERSION.SDK_INT >= 29){
            seekBar.setMinHeight(4);
            seekBar.setMaxHeight(4);
        }
        seekBar.setProgress(current);
        seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));

        layoutView(seekBar, offsetX, offsetY, width, height, layout, true);
        layout.addView(seekBar);
        return seekBar;
    }

    /**
     * options is split on commas with one spinner entry per piece, e.g. "A,B,C" gives three
     * entries in that order.
     */
    Spinner addSpinner(String options, int offsetX, int offsetY, int width, int height, ConstraintLayout layout){
        String[] listitems = StrCls.split(options, ",");
        Spinner spinner = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listitems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        layoutView(spinner, offsetX, offsetY, width, height, layout, true);
        layout.addView(spinner);
        return spinner;
    }

    /**
     * Replaces the button background with a solid rounded rectangle; the radius is given in dp.
     */
    void setButtonBackground(Button button, int color, float cornerRadius){
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setCornerRadius(anUtils.dpToPx(cornerRadius));
        button.setBackground(shape);
    }

    /**
     * Static so it can style any ConstraintLayout; stroke width and corner radius are given in dp
     * and converted to pixels, and the colors are ARGB ints.
     */
    public static void setLayoutBackground(ConstraintLayout layout, int fillColor, int strokeColor, int cornerRadius, int strokeWidth){
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(fillColor);
        shape.setStroke((int)anUtils.dpToPx(strokeWidth), strokeColor);
        shape.setCornerRadius(anUtils.dpToPx(cornerRadius));
        layout.setBackground(shape);
    }

    /**
     * Like addButton, but draws a solid rounded background in color instead of a drawable
     * resource; the padding of 20 is raw pixels while position and size are dp.
     */
    Button addColorButton(String text, int offsetX, int offsetY, int width, int height, int color, float cornerRadius, ConstraintLayout layout,boolean centerAdjust){
        Button clickButton = new Button(this);

        clickButton.setText(text);
        clickButton.setTextColor(Color.WHITE);
        clickButton.setPadding(20, 20,20,20);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setCornerRadius(anUtils.dpToPx(cornerRadius));
        clickButton.setBackground(shape);

        if(centerAdjust){
            offsetX = offsetX - width / 2;
            offsetY = offsetY - height / 2;
        }

        layoutView(clickButton, offsetX, offsetY, width, height, layout,true);
        layout.addView(clickButton);
        return clickButton;
    }

    /**
     * A pictureId of 0 leaves the default button background, since 0 is never a valid resource id.
     * With centerAdjust the offsets are the center, shifted by half the dp size before conversion.
     */
    Button addButton(String text, int offsetX, int offsetY, int width, int height, int pictureId, ConstraintLayout layout,boolean centerAdjust){
        Button clickButton = new Button(this);

        if(pictureId != 0)
            clickButton.setBackgroundResource(pictureId);

        clickButton.setText(text);
        clickButton.setTextColor(Color.WHITE);
        clickButton.setTextSize(12);

        if(centerAdjust){
            offsetX = offsetX - width / 2;
            offsetY = offsetY - height / 2;
        }

        layoutView(clickButton, offsetX, offsetY, width, height, layout,true);
        layout.addView(clickButton);
        return clickButton;
    }

    /**
     * Both short overloads pass centerAdjust as true, so their offsets are the button's center.
     */
    Button addButton(String text, int offsetX, int offsetY, int width, int height, int pictureId, ConstraintLayout layout){
        return addButton(text, offsetX, offsetY, width, height, pictureId, layout, true);
    }

    Button addButton(String text, int offsetX, int offsetY, int width, int height, String pictureResource, ConstraintLayout layout){
        // The drawable is looked up by resource name and the result passed on as pictureId, so a
        // lookup result of 0 leaves the default background.
        int pictureId = anUtils.getDrawableId(pictureResource);
        return addButton(text, offsetX, offsetY, width, height, pictureId, layout, true);
    }

    /**
     * Draws the button with the transport_icon drawable, opaque blue text and underlined text;
     * setFlags replaces the paint's whole flag set with the underline flag alone.
     */
    Button addTransportButton(String text, int offsetX, int offsetY, int width, int height, ConstraintLayout layout){
        int pictureId = anUtils.getDrawableId("transport_icon");
        Button transportButton = addButton(text, offsetX, offsetY, width, height, pictureId, layout, true);
        transportButton.setTextColor(0xFF007AFF);
        transportButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        return transportButton;
    }


    /********************************************View相关操作**********************************************/

    /**
     * 判断一个view是否处于显示状态
     * @param view：待判断的view
     * */
    protected boolean isViewVisible(View view){
        // A null view counts as hidden, and so do INVISIBLE and GONE.
        if(view == null){
            return false;
        }

        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置view的显示、隐藏
     * @param view：待设置的view
     * @param visible：是否显示，为真，则可见，为假，则不显示，但占据空间
     * */
    protected void setViewVisible(View view, boolean visible){
        if(view == null)
            return;

        if(visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置view是否隐藏，不可见的view仍保留位置
     * @param view：待设置的view
     * @param invisible：为真，则view不可见，但仍保留位置；为假，则view为可见状态
     * */
    protected void setViewInvisible(View view, boolean invisible){
        if(view == null) return;

        if(invisible)
            view.setVisibility(View.INVISIBLE);
        else
            view.setVisibility(View.VISIBLE);
    }

    /**
     * 反转view的可见性
     * @param view：待设置的view
     * */
    protected boolean toggleViewVisibility(View view){
        // Returns the new state, true when the view is now visible. A GONE view becomes VISIBLE,
        // while a VISIBLE one becomes INVISIBLE rather than GONE.
        if(view == null){
            return false;
        }

        if(view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.INVISIBLE);
            return false;
        }

        view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 设置view的文本，注意只有具备文本属性的view才会显示出来
     * @param viewId：待设置的view的id
     * @param text：待设置的文本
     * */
    protected void setTextById(int viewId, String text){
        // The id must exist in the current content view and name a TextView or a subclass such as
        // Button or EditText.
        TextView view = findViewById(viewId);
        view.setText(text);
    }

    /**
     * 将窗口的背景设置成黑色
     * */
    protected void setBlackBackground(int unused){
        // The argument is not read; the window always gets the blackcolor drawable.
        Drawable background = getResources().getDrawable(R.drawable.blackcolor);
        this.getWindow().setBackgroundDrawable(background);
    }

    /**
     * 根据view的id设置view的背景
     * @param viewId：view的id，如果不大于0，则会修改窗口的背景
     * @param  drawableId：资源的id
     * */
    protected void setBackgroundById(int viewId, int drawableId){
        if(viewId > 0){
            // The id must exist in the current content view, since the result of findViewById is
            // used directly.
            findViewById(viewId).setBackgroundResource(drawableId);
        }else{
            this.getWindow().setBackgroundDrawableResource(drawableId);
        }
    }

    /**
     * 根据view的id设置view的背景
     * @param viewId：目标view的id值，如果不大于0，会设置本窗口的背景
     * @param drawableResourceName：资源的名称
     * */
    protected void setBackgroundByName(int viewId, String drawableResourceName){
        // The name is turned into a resource id first, then handled as in setBackgroundById, so a
        // viewId of 0 or below changes the window.
        setBackgroundById(viewId, anUtils.getDrawableId(drawableResourceName));
    }

    /**
     * 设置view的图像
     * @param imageView：待设置图像的imageView对象
     * @param resourceId：图像的资源id
     * */
    void setImageResource(ImageView imageView, int resourceId){
        imageView.setImageDrawable(getResources().getDrawable(resourceId));
    }

    /**
     * 给指定的ImageView设置图片
     * @param imageView：待设置图片的ImageView
     * @param fileName：图片的文件全路径名称或相对名称
     * @param radius：圆角半径
     * @return 图片是否设置成功
     * */
    boolean setRoundedImage(ImageView imageView, String fileName, int radius){
        //加载图片的bitmap内容
        Bitmap bitmap = anUtils.loadBitmap(fileName);
        // When the file cannot be loaded, the ImageView keeps its old image and false is returned.
        if(bitmap == null)
            return false;

        // The plain bitmap is set first; a positive radius then replaces it with a rounded
        // drawable whose radius is converted from dp.
        imageView.setImageBitmap(bitmap);

        //设置圆角
        if(radius > 0){
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(this.getResources(), bitmap);
            rounded.setCornerRadius(anUtils.dpToPx(radius));
            imageView.setImageDrawable(rounded);
        }
        return true;
    }

    /**
     * Same as setRoundedImage with radius 0, so the bitmap is shown without rounding.
     */
    boolean setImage(ImageView imageView, String fileName){
        return setRoundedImage(imageView, fileName, 0);
    }

    /**
     * 给指定的控件设置图片，并调整到指定大小
     * @param imageView：待设置图片的ImageView对象
     * @param fileName：文件名称（全路径）
     * @param reqWidth：目标宽度
     * @param reqHeight：目标高度
     * @param radius：圆角半径，单位为像素
     * */
    boolean setScaledRoundedImage(ImageView imageView, String fileName, int reqWidth, int reqHeight, int radius){
        // Unlike setRoundedImage, the radius here is used with no dp conversion, and the bitmap
        // comes from anUtils.loadThumbnail sized by reqWidth and reqHeight.
        Bitmap bitmap = anUtils.loadThumbnail(fileName, reqWidth, reqHeight);
        if(bitmap == null) return false;

        if(radius > 0){
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(this.getResources(), bitmap);
            rounded.setCornerRadius(radius);
            imageView.setImageDrawable(rounded);
        }else{
            imageView.setImageBitmap(bitmap);
        }
        return true;
    }

    void setImageButtonBitmap(ImageButton imageButton, String bitmapFileName){
        Bitmap bitmap = anUtils.loadBitmap(bitmapFileName);
        // A file that fails to load leaves the button's image unchanged.
        if(bitmap == null) return;
        imageButton.setImageBitmap(bitmap);
        // FIT_CENTER scales the bitmap to fit inside the button while keeping its aspect ratio.
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    //由当前活动界面启动另一个活动
    protected void startPage(Class<?> targetPageView, int requestCode){
        Intent intent = new Intent(this, targetPageView);
        // The request code comes back in onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    /**
     * The strings travel as extras under the keys Param1 and Param2, which readParams in the
     * started screen reads back; Param3 is left out here, and readParams turns it into an empty
     * string.
     */
    protected void startPage(Class<?> targetPageView, int requestCode, String param1, String param2){
        Intent intent = new Intent(this, targetPageView);
        Bundle bundle = new Bundle();
        bundle.putString("Param1", param1);
        bundle.putString("Param2", param2);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the two-parameter form, with a third string under Param3.
     */
    protected void startPage(Class<?> targetPageView, int requestCode, String param1, String param2, String param3){
        Intent intent = new Intent(this, targetPageView);
        Bundle bundle = new Bundle();
        bundle.putString("Param1", param1);
        bundle.putString("Param2", param2);
        bundle.putString("Param3", param3);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Filled by readParams from the launching intent; each stays an empty string until then.
     */
    String param1 = "", param2 = "", param3 = "";

    protected String readParams(){
        // With no extras at all, the fields keep their current values and an empty string is
        // returned.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null)
            return "";
        param1 = bundle.getString("Param1");
        param2 = bundle.getString("Param2");
        param3 = bundle.getString("Param3");

        // A missing key yields null, which is replaced by an empty string so callers can use the
        // fields without null checks.
        if(param1 == null) param1 = "";
        if(param2 == null) param2 = "";
        if(param3 == null) param3 = "";

        // Only the first parameter is returned; the other two are read from the fields.
        return param1;
    }

    // 打开网址
    protected void openUrl(String url){
        // An empty url does nothing. If no installed app handles the ACTION_VIEW intent,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        if(StrCls.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    // ui
    boolean enabled = true;
    int textColor = Color.BLACK;
    int textSize = 12;

    //显示一个文本提示框
    protected void showToast(String hintString){
        // Empty text shows nothing.
        if(StrCls.isEmpty(hintString)) return;
        Context context = this.getApplicationContext();
        Toast.makeText(context, hintString, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在指定的位置显示一个提示消息
     * @param msg：待显示的消息
     * @param x：左上角的x坐标
     * @param y：左上角的y坐标
     * */
    void showToastAt(String msg, int x, int y){
        // With TOP | LEFT gravity, x and y act as pixel offsets from the screen's top-left corner.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
        toast.show();
    }

    //显示一个带确定按钮的对话框
    public void showAlert(String message, final View.OnClickListener command){
        AlertDialog.Builder  alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle("提示");
        alert.setMessage(message);

        // With no command, the button only closes the dialog. Any command is called with a null
        // view, so its onClick must not use that argument.
        if(command == null)
            alert.setPositiveButton("确定",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        else
            alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(command != null)
                        command.onClick(null);
                }
            });

        alert.show();
    }

    public void showAlert(String message){
        showAlert(message, null);
    }

    //显示一个带确定、取消的确认对话框
    public void showConfirm(String title, String message, final View.OnClickListener positiveCommand, final View.OnClickListener negativeCommand){
        AlertDialog.Builder  alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(title);
        alert.setMessage(message);

        // Each button closes the dialog and runs its listener, if one was given, with a null view.
        // Closing the dialog with the back key runs neither listener.
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(positiveCommand != null)
                    positiveCommand.onClick(null);
            }
        });

        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(negativeCommand != null)
                    negativeCommand.onClick(null);
            }
        });

        alert.show();
    }

    //显示一个带确定、取消的确认对话框
    public void showConfirm(String title, String message, String positiveText, final View.OnClickListener positiveCommand, String negativeText, final View.OnClickListener negativeCommand){
        // Same as the other showConfirm, but with button labels chosen by the caller.
        AlertDialog.Builder  alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(positiveCommand != null)
                    positiveCommand.onClick(null);
            }
        });

        alert.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(negativeCommand != null)
                    negativeCommand.onClick(null);
            }
        });

        alert.show();
    }

    public EditText showInputDialog(String title, String message, final View.OnClickListener positiveCommand, final View.OnClickListener negativeCommand){
        AlertDialog.Builder  alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(title);
        alert.setMessage(message);

        //创建文本框对象
        EditText edtInputText = new EditText(this);
        // The password variation masks what is typed.
        edtInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setView(edtInputText);

        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(positiveCommand != null)
                    positiveCommand.onClick(null);
            }
        });

        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(negativeCommand != null)
                    negativeCommand.onClick(null);
            }
        });

        alert.show();
        // The EditText is returned because the callbacks get no view; the caller keeps it and
        // reads getText() inside positiveCommand.
        return edtInputText;
    }

    //系统操作

    /**
     * 将文本内容复制到剪贴板
     * @param text：待复制的文本
     * */
    protected void copyToClipboard(String text){
        // Uses the android.content.ClipboardManager text API, so the text replaces whatever was on
        // the clipboard.
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    /**
     * 返回当前剪贴板中的内容
     * @return：无剪贴板内容时，返回空，否则返回剪贴板中的文本内容
     * */
    protected String getClipboardText(){
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard.hasText()){
            return clipboard.getText().toString();
        }else{
            return "";
        }
    }

    /**
     * 切换软键盘的显示状态
     * @param edit：从edit中接收用户输入
     * */
    protected void showSoftKeyboard(View edit){
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
        // two calls return to the starting state.
        InputMethodManager imm = (InputMethodManager)edit.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 定时器操作
     * @param milliSeconds：毫秒数
     * @param repeat：指示是否重复
     * @param command：命令
     * */
    public void startTimer(int milliSeconds, boolean repeat, View.OnClickListener command){
        // The timer is neither kept nor returned, so this class holds no way to stop it.
        new fsTimer(milliSeconds, repeat, command);
    }

    /**
     * 定时器操作
     * @param milliSeconds：毫秒数
     * @param repeat：指示是否重复
     * @param handler：消息处理对象
     * @param msgWhat：消息代码
     * @return the timer, for the caller to stop
     * */
    public fsTimer startTimer(int milliSeconds, boolean repeat, Handler handler, int msgWhat){
        // Returns the timer so the caller can keep a reference to it.
        return new fsTimer(milliSeconds, repeat, handler, msgWhat);
    }

    /**
     * Created on the first showProgress and reused by later calls.
     */
    ProgressDialog progressDialog;
    long progressStartTime = 0;
    int progressTimeoutSeconds = 30;
    /**
     * Message code that showProgress hands to its timer and that timeoutHandler checks for.
     */
    static int progressTimeoutWhat = 10;
    /**
     * 当前等待令牌，用于判断当前是否还需显示等待提示框
     * */
    String progressToken = "";

    /**
     * 显示一个等待窗口
     * @param hint：窗口中显示的提示信息
     * @param timeoutSeconds：超时秒数，等待时间如超过超时时间，会自动关闭提示框
     * */
    public void showProgress(String hint, int timeoutSeconds){
        // Each call restarts the timeout, e.g. a timeout of 5 arms a 5000 ms timer. The dialog is
        // not cancelable, so only dismissProgress, a matching token or the timeout closes it.
        this.progressTimeoutSeconds = timeoutSeconds;
        progressStartTime = System.currentTimeMillis();
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }

        progressDialog.setMessage(hint);
        progressDialog.show();

        //设置定时器
        progressToken = String.valueOf(System.currentTimeMillis());
        // The token is the current time in ms as text and goes to the timer; a timeout closes the
        // dialog only if that token is still current. E.g. a show at 1000 ms followed by another
        // at 5000 ms replaces token "1000" with "5000", so the first timer finds no match and the
        // newer dialog stays. Two calls in the same millisecond share a token.
        new fsTimer(timeoutSeconds * 1000, false, timeoutHandler, progressTimeoutWhat, progressToken);
    }

    public void showProgress(String hint){
        showProgress(hint, 30);
    }

    /**
     * 更新当前进度框中显示的文本内容
     * @param hint：更新后的提示
     * */
    public void updateProgressMessage(String hint){
        if(progressDialog != null)
            progressDialog.setMessage(hint);
    }

    /**
     * Closes the dialog only when token equals the current progressToken; the token is not cleared
     * here.
     */
    public void dismissProgressByToken(String token){
        progressStartTime = 0;
        if(progressDialog != null && progressToken.equals(token)){
            progressDialog.dismiss();
        }
    }

    public void dismissProgress(){
        progressStartTime = 0;
        // Clearing the token means no pending timeout message can match, since every timer token
        // is a time string.
        progressToken = "";
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this activity. Only messages with progressTimeoutWhat are acted on, with msg.obj
     * read as the token string; errors such as a non-string obj are printed and dropped.
     */
    public Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.what == progressTimeoutWhat){
                    dismissProgressByToken((String)msg.obj);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    //程序异常通知
    String getStackTraceText(Throwable e, int maxDepth){
        // Builds the message line ending in \r\n, then one line per frame up to maxDepth, e.g.
        // "[1] [Main.java:42] com.app.Main.run()"; a maxDepth of 0 or less yields only the message
        // line, and a null message prints as "null".
        String errorString = "";

        StackTraceElement[] frames = e.getStackTrace();
        if(frames == null) return errorString;
        errorString += e.getLocalizedMessage() + "\r\n";

        for(int i=0; i < frames.length && i < maxDepth; i++){
            errorString += String.format("[%d] [%s:%d] %s.%s()\n",
                    i + 1, frames[i].getFileName(), frames[i].getLineNumber(),
                    frames[i].getClassName(), frames[i].getMethodName());
        }

        return errorString;
    }

    /**
     * Can be passed as a command to showAlert or showConfirm so that pressing the button closes
     * this screen; the view argument is ignored, so the null those dialogs pass is harmless.
     */
    View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                finish();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /** 隐藏软键盘 */
    public static void hideSoftKeyboard(Activity activity) {
        // Uses the window's decor view token, so the keyboard is hidden whichever view has focus;
        // being static, it accepts any activity.
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow()
                    .getDecorView().getWindowToken(), 0);
        }
    }

    public void noOp(){

    }

}
