/*
 * Lets the user pick or shoot a photo, requests a square 300x300 crop of it, and returns the
 * cropped file's path to the caller. A loader queries the media store for all images, newest
 * first. Its callback refills the shared images list and, on the first load only, builds the
 * folder list with an all-images entry at index 0. The grid adapter reads whichever list the
 * images field points at, with a camera tile at position 0 shifting every image by one. Tapping an
 * image, or returning from the camera, starts the system crop activity, whose output comes back
 * under KEY_PHOTO_PATH; callers enter through start, which checks permissions first.
 */
package com.dravabex.seller.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.common.base.Constants;
import com.dravabex.seller.utils.CameraUtils;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.PermissionUtils;
import com.dravabex.seller.utils.ScreenUtils;
import com.dravabex.seller.utils.TimeUtils;
import com.dravabex.seller.utils.ToastUtils;
import com.dravabex.seller.view.FolderPopupWindow;
import com.dravabex.zxing.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
public class ImageSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Distinct request codes let onActivityResult tell a camera return from a crop return.
     */
    public final static int REQUEST_CODE_CAMERA = 11;
    public final static int REQUEST_CODE_CROP = 12;
    /**
     * Result extra holding the cropped file's absolute path.
     */
    public final static String KEY_PHOTO_PATH = "key_photo_path";

    private ImageAdapter adapter;
    /**
     * After the first load, index 0 is the all-images entry, whose list is the same object the
     * images field held at that time.
     */
    private List<ImageFolder> folders = new ArrayList<>();
    /**
     * List the grid shows; choosing a folder reassigns it to that folder's own list, so clearing
     * it clears that folder's list too.
     */
    private List<ImageFile> images = new ArrayList<>();
    private TextView tvTitle;
    /**
     * Path returned by CameraUtils.openCamera, read again when the camera returns so the shot can
     * be cropped.
     */
    private String cameraPicPath;
    /**
     * Path of the selected folder; it stays null after the first load and is set on a reload or
     * when the user picks a folder.
     */
    private String chooseFolder;
    /**
     * Set once folders are built; later loads only refill the all-images list and leave the
     * per-directory folders as they were.
     */
    private boolean hasFolderGenerate;
    /**
     * The name is fixed with a timestamp when the activity is created, so every crop in this
     * instance writes this one file under IMAGE_CACHE_DIR, which the loader excludes from the
     * grid.
     */
    private File cropFile = new File(Constants.IMAGE_CACHE_DIR + "/IMG_MGBH_" + TimeUtils.getCurrentTime("yyyyMMdd_HHmmss") + ".jpg");
    
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // 查询字段
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media._ID, 
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, 
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED, 
                MediaStore.Images.Media.SIZE
        };
        
        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // No selection, so every external image is returned; sorting by date added descending
            // puts the newest first, which makes it the cover.
            return new CursorLoader(getMActivity(), 
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                    IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[3] + " DESC");
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // A null or empty cursor only logs, and the grid keeps just the camera tile.
            if(cursor != null && cursor.getCount() > 0) {
                // On a reload, point back at the all-images list and select it, so the clear below
                // empties that shared list and not whichever folder was showing.
                if(hasFolderGenerate) {
                    images = folders.get(0).images;
                    chooseFolder = folders.get(0).path;
                }
                // Clearing first keeps a reload from duplicating rows.
                images.clear();
                cursor.moveToFirst();
                // do/while is safe here because the count was checked to be above zero.
                do {
                    ImageFile image = new ImageFile(cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0])));
                    image.path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    image.name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    image.addDate = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                    image.lastModifyDate = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                    image.size = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                    // Rows without a path, and files in the app's own image cache such as earlier
                    // crop outputs, are skipped.
                    if(image.path != null && !image.path.startsWith(Constants.IMAGE_CACHE_DIR)) {
                        images.add(image);
                        File picParent = new File(image.path).getParentFile();
                        // Images are grouped by parent directory only while folders are first
                        // built.
                        if(picParent != null && !picParent.getAbsolutePath().startsWith(Constants.IMAGE_CACHE_DIR) && !hasFolderGenerate) {
                            String path = picParent.getAbsolutePath();
                            // The first image met in a directory becomes its cover; with the
                            // descending sort that is its newest image.
                            ImageFolder f = getFolderByPath(path);
                            if(f == null) {
                                f = new ImageFolder();
                                f.name = picParent.getName();
                                f.path = path;
                                f.cover = image.path;
                                f.images = new ArrayList<>();
                                folders.add(f);
                            }
                            f.images.add(image);
                        }
                    }
                } while (cursor.moveToNext());

                // The all-images entry wraps the same list object as images and is inserted at
                // index 0, ahead of the directory folders.
                if(!hasFolderGenerate) {
                    hasFolderGenerate = true;
                    ImageFolder f = new ImageFolder();
                    f.name = "所有";
                    f.path = "all_images";
                    f.images = images;
                    // The cover stays null when every row was filtered out.
                    if(!images.isEmpty()) {
                        f.cover = images.get(0).path;
                    }
                    folders.add(0, f);
                }
                adapter.notifyDataSetChanged();
                // The title shows the name of the entry at index 0, which is the all-images entry
                // once folders are built.
                tvTitle.setText(!folders.isEmpty() ? folders.get(0).name : "所有");
            } else {
                LogUtils.e("相册加载失败！");
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            
        }
    };
    
    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvTitle = findViewById(com.dravabex.seller.R.id.tv_title);
        tvTitle.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(com.dravabex.seller.R.id.recycler_view);
        // Three columns, matching the itemWidth the adapter computes.
        recyclerView.setLayoutManager(new GridLayoutManager(getMActivity(), 3));
        recyclerView.setAdapter(adapter = new ImageAdapter());
    }

    @Override
    protected void initData() {
        // Loader id 100; initLoader reuses an existing loader, and a CursorLoader calls
        // onLoadFinished again when the media store changes, which is why the callback handles
        // reloads.
        LoaderManager.getInstance(this).initLoader(100, null, mLoaderCallback);
    }

    @Override
    protected int getLayoutRes() {
        return com.dravabex.seller.R.layout.activity_update_user_avatar;
    }

    /**
     * 获取相册
     * @param path 路径
     */
    private ImageFolder getFolderByPath(String path) {
        // Exact, case-sensitive path match, with TextUtils.equals tolerating nulls; returns null
        // when no folder matches.
        for(ImageFolder f : folders) {
            if(TextUtils.equals(f.path, path)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
           finish();
        } else if(com.dravabex.seller.R.id.tv_title == id) {
            // Passes the current selection to the popup; choosing the folder already shown does
            // nothing, and any other folder swaps the list the adapter reads.
            FolderPopupWindow window = new FolderPopupWindow(getMActivity(), folders, chooseFolder, new FolderPopupWindow.ClickListener() {
                @Override
                public void onClick(ImageFolder imageFolder) {
                    if(!imageFolder.path.equals(chooseFolder)) {
                        chooseFolder = imageFolder.path;
                        images = imageFolder.images;
                        tvTitle.setText(imageFolder.name);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // Centers a dp_150-wide popup under the title: a 400 px title with dp_150 at 300 px
            // gives an x offset of 50 px, and dp_6 is the vertical gap.
            window.showAsDropDown(tvTitle, (tvTitle.getMeasuredWidth() - getMActivity().getResources().getDimensionPixelOffset(com.dravabex.seller.R.dimen.dp_150)) / 2, 
                    getMActivity().getResources().getDimensionPixelOffset(com.dravabex.seller.R.dimen.dp_6));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_CAMERA) {
                if(TextUtils.isEmpty(cameraPicPath)) {
                    ToastUtils.showToast("获取照片失败！");
                } else {
                    //裁剪图片
                    startCropIntent(cameraPicPath);
                }
            } else if(requestCode == REQUEST_CODE_CROP) {
                // Success is judged by the output file existing, since the crop request asks for
                // no data in the returned intent.
                if(cropFile.exists()) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_PHOTO_PATH, cropFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showToast("裁剪图片错误！");
                }
            }
        }
    }

    /**
     * 裁剪图片
     * @param rawFilePath 原始图片
     */
    private void startCropIntent(String rawFilePath) {
        // On Android N and later the source image goes out as a FileProvider content URI with a
        // read grant; the authority string must match the provider declared for the app.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(getMActivity(), "com.dravabex.seller.FileProvider", new File(rawFilePath));
            intent.setDataAndType(uri, "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(rawFilePath)), "image/*");
        }
        // Asks for a 1:1 aspect, a 300x300 output and JPEG written to cropFile instead of a bitmap
        // returned in the intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Position 0 is the camera tile, and positions 1 to n map to images at index position minus 1.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

        private static final int TYPE_CAMERA = 1;
        private static final int TYPE_IMAGE = 2;
        private int itemWidth;

        ImageAdapter() {
            Context context = getMActivity();
            // Screen width minus four dp_6 gaps, split over three columns: a 1080 px screen with
            // dp_6 at 18 px gives (1080 - 72) / 3 = 336 px.
            itemWidth = (ScreenUtils.getScreenSize()[0] - context.getResources().getDimensionPixelOffset(com.dravabex.seller.R.dimen.dp_6) * 4) / 3;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder;
            if(viewType == TYPE_CAMERA) {
                holder = new ViewHolder(LayoutInflater.from(getMActivity())
                        .inflate(com.dravabex.seller.R.layout.item_camera, parent, false));
            } else {
                holder = new ViewHolder(LayoutInflater.from(getMActivity())
                        .inflate(com.dravabex.seller.R.layout.item_camera_image, parent, false));
            }
            // Both layouts must contain iv_image, which is forced to a square of itemWidth.
            ViewGroup.LayoutParams params = holder.ivImage.getLayoutParams();
            params.width = params.height = itemWidth;
            holder.ivImage.setLayoutParams(params);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
            if(position > 0) {
                ImageLoadUtils.loadImage(new ImageBuilder(getMActivity(), new File(images.get(position - 1).path))
                    .setImageView(viewHolder.ivImage)
                    .setPlaceHolder(com.dravabex.seller.R.drawable.icon_default_square)
                    .setError(com.dravabex.seller.R.drawable.icon_default_error_square_rectangle)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP));
                viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at click time because the bound one can be
                        // stale after the list changes; NO_POSITION means the holder is being
                        // removed.
                        int position = viewHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        startCropIntent(images.get(position - 1).path);
                    }
                });
            } else {
                viewHolder.ivImage.setImageResource(com.dravabex.seller.R.drawable.icon_camera);
                viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(CameraUtils.hasCameraPermission()) {
                            // The returned path is kept for onActivityResult, which crops it when
                            // the camera returns.
                            cameraPicPath = CameraUtils.openCamera(getMActivity(), REQUEST_CODE_CAMERA);
                        } else {
                            ToastUtils.showToast("请前往系统设置，允许相机权限");
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // With no list, there is still one item, the camera tile.
            return (images != null) ? images.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == 0) return TYPE_CAMERA;
            return TYPE_IMAGE;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivImage;

            ViewHolder(View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(com.dravabex.seller.R.id.iv_image);
            }
        }

    }

    /**
     * Checks storage permission and then camera permission; if either is missing it shows a toast
     * and does not launch, otherwise the cropped path reaches the caller's onActivityResult under
     * KEY_PHOTO_PATH with this requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        if(!PermissionUtils.hasStoragePermission()) {
            ToastUtils.showToast("请前往系统设置允许应用读写存储权限！");
            return;
        }
        if(!PermissionUtils.hasCameraPermission()) {
            ToastUtils.showToast("请前往系统设置允许应用相机权限！");
            return;
        }
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
