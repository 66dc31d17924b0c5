package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.autonavi.minimap.ajx3.image.PictureFactory;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.picasso.LruCache;
import com.autonavi.minimap.ajx3.loader.picasso.Picasso;
import com.autonavi.minimap.ajx3.loader.picasso.Request;
import com.autonavi.minimap.ajx3.loader.picasso.RequestHandler;
import com.autonavi.minimap.ajx3.loader.picasso.Target;
import com.autonavi.minimap.ajx3.util.ViewUtils;
import com.autonavi.minimap.common.R;
import com.autonavi.widget.gif.GifImageView;
import com.bailongma.global.AMapAppGlobal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class PicViewerDialog extends BaseDialog implements View.OnClickListener {
    TextView titleText;
    ImageView btnLeft;
    private ImageButton btnRight;
    private ViewPager viewPager;
    private LinearLayout footerLayout;
    private PicturePagerAdapter pagerAdapter;
    private TextView cancelButton;
    private TextView deleteButton;
    /**
     * Tracks whether the footer is hidden. touchListener reads it to swallow touches while the
     * footer is shown.
     */
    private boolean footerHidden = true;
    /**
     * Time of the last accepted delete, used to ignore further delete clicks within 1000 ms of it.
     */
    private long lastClickTime;
    private ArrayList<String> imagePaths; // 有序的待浏览的图片路径
    /**
     * Null when the dialog is view-only. In that case the button that opens the footer and the
     * delete button are both hidden, so no delete can reach the listener.
     */
    private PicViewerListener listener;

    // 监听删除和位置改变的回调函数
    public interface PicViewerListener {
        void onPathRemoved(String path);

        /**
         * Receives the 0-based index the removed path had before it was removed.
         */
        void onPositionRemoved(int pos);
    }

    /**
     * selected is 1-based. For example, selected 3 with five paths sets the title to "3/5" and
     * opens page index 2.
     */
    public PicViewerDialog(Activity ownerActivity, ArrayList<String> imageList,
                           PicViewerListener listener, int selected) {
        super(ownerActivity, R.style.custom_declare_dlg);
        // Working on a copy keeps deletions out of the caller's list; the caller learns of them
        // only through the listener.
        imagePaths = new ArrayList<String>(imageList);
        initViews(ownerActivity);
        if (listener == null) {
            btnRight.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            this.listener = listener;
        }

        titleText.setText(selected + "/" + imagePaths.size());
        viewPager.setCurrentItem(selected - 1);
    }

    @Override
    public void dismiss() {
        // After the dialog closes, release shuts down the adapter's Picasso instance and empties
        // its memory cache.
        super.dismiss();
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.release();
    }

    private Uri parseUri(@NonNull String uriStr) {
        Uri uri;

        if (!uriStr.startsWith("/")) {
            uri = Uri.parse(uriStr);
        } else {
            File file = new File(uriStr);
            if (file.exists()) {
                uri = Uri.fromFile(file);
            } else {
                uri = Uri.parse(uriStr);
            }
        }
        return uri;
    }

    @Override
    public void onClick(View view) {
        if (view == btnLeft) {
            this.dismiss();
        } else if (view == btnRight) {
            // Opens the footer only while it is gone, and applies the delete button's background
            // each time it opens.
            if (this.footerLayout.getVisibility() == View.GONE) {
                applyDeleteButtonBackground();
                this.footerHidden = false;
                this.footerLayout.setVisibility(View.VISIBLE);
                Animation mAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.autonavi_bottom_in);
                mAnimation.setDuration(100);
                this.footerLayout.setAnimation(mAnimation);
            }
        } else if (view == cancelButton) {
            if (this.footerLayout.getVisibility() == View.VISIBLE) {
                this.footerHidden = true;
                this.footerLayout.setVisibility(View.GONE);
                Animation mAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.autonavi_bottom_out);
                mAnimation.setDuration(100);
                this.footerLayout.setAnimation(mAnimation);
            }
        } else if (view == deleteButton) {
            // A delete is accepted only if more than 1000 ms have passed since the last accepted
            // one, so a quick double tap removes a single image.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                synchronized (imagePaths) {
                    lastClickTime = System.currentTimeMillis();
                    int viewPagerIndex = viewPager.getCurrentItem();
                    if (viewPagerIndex < imagePaths.size()) {
                        String removePath = imagePaths.get(viewPagerIndex);
                        // The path is removed before the notify call, so the POSITION_NONE answer
                        // from getItemPosition rebuilds every page from the shortened list.
                        imagePaths.remove(viewPagerIndex);
                        pagerAdapter.notifyDataSetChanged();
                        // The listener gets the removed path first and then its pre-removal index.
                        listener.onPathRemoved(removePath);
                        listener.onPositionRemoved(viewPagerIndex); // 删除的index
                        if (imagePaths.isEmpty()) { //没有图片了,就直接Dismiss掉
                            this.dismiss();
                            return;
                        }
                        // After the rebuild, ViewPager keeps the same index, clamped to the new
                        // last page. Removing index 1 of 4 shows "2/3", and removing index 3 of 4
                        // moves to index 2 and shows "3/3".
                        titleText.setText((viewPager.getCurrentItem() + 1) + "/" + imagePaths.size());
                    }

                    // The footer closes after every accepted delete, whether or not a path was
                    // removed.
                    if (footerLayout.getVisibility() == View.VISIBLE) {
                        this.footerHidden = true;
                        footerLayout.setVisibility(View.GONE);
                        Animation mAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.autonavi_bottom_out);
                        mAnimation.setDuration(100);
                        footerLayout.setAnimation(mAnimation);
                    }
                }
            }
        }
    }

    private void initViews(Context context) {
        // The layout must be set before the window lookups below, which find their views in it.
        setContentView(R.layout.error_pic_viewpager_layout);
        Window window = this.getWindow();
        window.setLayout(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        footerLayout = window.findViewById(R.id.delete_footer);
        titleText = window.findViewById(R.id.title_text_name);
        cancelButton = window.findViewById(R.id.footer_cancle_btn);
        deleteButton = window.findViewById(R.id.footer_delete_btn);
        titleText = window.findViewById(R.id.title_text_name);
        btnLeft = window.findViewById(R.id.title_btn_left);
        btnRight = window.findViewById(R.id.title_btn_right);
        viewPager = window.findViewById(R.id.error_pic_horizontal_pager);
        // Touches on this view go to touchListener, which consumes them while the footer is
        // visible.
        window.findViewById(R.id.touch).setOnTouchListener(touchListener);
        titleText.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        pagerAdapter = new PicturePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The gap between pages is a dimension resource converted to pixels.
        int dimension = context.getResources().getDimensionPixelOffset(R.dimen.error_padding_low);
        viewPager.setPageMargin(dimension);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the first page shows "1/total".
                String text = position + 1 + "/" + imagePaths.size();
                titleText.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void applyDeleteButtonBackground() {
        if (listener != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(2f); //弧度
            shape.setColor(AppInfo.getBackgroundColor());
            deleteButton.setBackground(shape);
        }
    }

    /**
     * The result is in bytes: a memory class of 256 MB gives 1024*1024*256/10 = 26,843,545 bytes.
     * An app flagged for a large heap uses the large memory class instead. The result is 0 when no
     * ActivityManager is available.
     */
    private static int getMemoryCacheSize() {
        // 获取设备一共给这个App分配了多少最大内存（M为单位）
        Context context = AMapAppGlobal.getApplication();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = 0;
        if (activityManager != null) {
            memoryClass = activityManager.getMemoryClass();
            if (largeHeap) {
                memoryClass = activityManager.getLargeMemoryClass();
            }
        }
        // 使用分配内存的10%来做缓存
        return 1024 * 1024 * memoryClass / 10;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 底部删除栏显示时拦截触摸
            return !footerHidden;
        }
    };

    /**
     * Serves one freshly built image view per page from the dialog's current path list. It also
     * owns the Picasso instance and memory cache that release tears down.
     */
    class PicturePagerAdapter extends PagerAdapter {
        private LruCache cache;
        private Picasso picasso;

        PicturePagerAdapter() {
            cache = new LruCache(getMemoryCacheSize());
            Picasso.Builder builder = new Picasso.Builder(AMapAppGlobal.getApplication());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The handler is added only on Q and later because its load relies on
                // loadThumbnail and ImageDecoder, which require that API level.
                builder.addRequestHandler(new MediaThumbnailHandler());
            }
            picasso = builder.memoryCache(cache)
                    .build();
        }

        @Override
        public int getItemPosition(Object object) {
            //这样可以每次都刷新一遍
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero pages.
            return imagePaths != null ? imagePaths.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = imagePaths.get(position);
            Uri uri = parseUri(path);
            // Each page gets a new view, which starts its own asynchronous load as soon as it is
            // attached.
            PreviewGifImageView view = new PreviewGifImageView(getContext(), uri);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(param);
            // Index 0 inserts the view as the first child of the container.
            container.addView(view, 0);
            view.loadInto(picasso);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                // Removal happens only for View objects, which is all that instantiateItem
                // returns.
                container.removeView((View) object);
            }
        }

        public void release() {
            picasso.shutdown();
            cache.clear();
        }
    }

    /**
     * Receives Picasso results for one ImageView. Bitmaps go through PictureFactory.edit with
     * default PictureParams and are set only when that returns a drawable. GIF drawables are set
     * as they are, and failures and placeholders are ignored.
     */
    class BitmapTarget implements Target {
        ImageView imageView;

        public BitmapTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFromType) {
            PictureParams params = new PictureParams();
            Drawable drawable = PictureFactory.edit(imageView.getContext(), bitmap, params);
            if (null != drawable) {
                imageView.setImageDrawable(drawable);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onGifDrawableLoaded(GifDrawable gifDrawable, Picasso.LoadedFrom loadedFromType) {
            if (null != gifDrawable) {
                imageView.setImageDrawable(gifDrawable);
            }
        }
    }

    /**
     * Plays a GIF when one is set while the view is visible, then plays or pauses it as visibility
     * changes. Once any GIF has been set, isGif stays true.
     */
    class PreviewGifImageView extends GifImageView {
        private BitmapTarget target;
        private boolean isGif;
        private Uri uri;

        public PreviewGifImageView(Context context, Uri uri) {
            super(context);
            this.isGif = false;
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.target = new BitmapTarget(this);
            this.uri = uri;
        }

        public void loadInto(Picasso picasso) {
            // The target is kept in a field, so it lives as long as this view.
            picasso.load(uri).into(target);
        }

        @Override
        public void setImageDrawable(@Nullable Drawable drawable) {
            super.setImageDrawable(drawable);
            if (drawable instanceof GifDrawable) {
                if (this.getVisibility() == VISIBLE) {
                    this.play();
                }
                this.isGif = true;
            }
            // Clears the view's background after each image is set.
            ViewUtils.setBackground(this, null);
        }

        @Override
        public void setBackground(Drawable drawable) {
            super.setBackground(drawable);
            if (drawable instanceof GifDrawable) {
                if (this.getVisibility() == VISIBLE) {
                    this.play();
                }
                this.isGif = true;
            }
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            // Visibility changes affect playback only after a GIF has been set.
            if (this.isGif) {
                if (visibility == VISIBLE) {
                    this.play();
                } else {
                    this.pause();
                }
            }
        }
    }


    /**
     * Loads images for content URIs whose authority is exactly "media".
     */
    static class MediaThumbnailHandler extends RequestHandler {
        MediaThumbnailHandler() {
        }

        @Override
        public boolean canHandleRequest(Request data) {
            Uri uri = data.uri;
            return "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
        }

        @Nullable
        @Override
        @RequiresApi(api = Build.VERSION_CODES.Q)
        public Result load(Request request, int networkPolicy) {
            ContentResolver contentResolver = AMapAppGlobal.getApplication().getContentResolver();
            // When a target size was requested, it first asks for the system thumbnail at that
            // size. A null result or an IOException falls through to decoding the full image.
            if (request.hasSize()) {
                Bitmap bitmap = null;
                try {
                    bitmap = contentResolver.loadThumbnail(request.uri,
                            new Size(request.targetWidth, request.targetHeight), null);
                } catch (IOException e) {
                    Logger.logException(e);
                }
                if (bitmap != null) {
                    return new Result(bitmap, Picasso.LoadedFrom.DISK);
                }
            }

            ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, request.uri);
            try {
                return new Result(ImageDecoder.decodeBitmap(source), Picasso.LoadedFrom.DISK);
            } catch (IOException e) {
                Logger.logException(e);
            }

            // Null reports that neither the thumbnail nor the full decode produced a bitmap.
            return null;
        }
    }
}
