/*
 * Lets the user gather images from three sources, then hands them on: server-side goods images
 * (material tab), device photos from MediaStore (album tab), or a new camera shot. Both image
 * lists and the selection list are owned here and given to ImageSelectAdapter; the adapter's
 * select listener keeps the title button count in step with selectImages. currentTab decides
 * whether an async result, from the network or the cursor loader, is pushed to the adapter or only
 * stored for later. The "next" button and a finished camera shot both end in one of two methods
 * that turn the selection into strings. Depending on the intent extras, the result is returned to
 * the caller, passed to the create page, or sent to the friend-circle page.
 */
package com.dravabex.seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.CustomApplication;
import com.dravabex.seller.R;
import com.dravabex.seller.adapter.ImageSelectAdapter;
import com.dravabex.seller.friend.SendFriendCircleActivity;
import com.dravabex.seller.grass.entry.GrassImages;
import com.dravabex.seller.model.GoodsImage;
import com.dravabex.seller.model.ImageFile;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseListCallback;
import com.dravabex.seller.utils.CameraUtils;
import com.dravabex.seller.utils.PermissionUtils;
import com.dravabex.seller.utils.StringUtils;
import com.dravabex.seller.utils.ToastUtils;
import com.dravabex.seller.view.titlebar.BackTextTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GrassImageSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only by the four-argument start(); when true, the page was opened without waiting for a
     * result.
     */
    private static final String KEY_FROM_FRIEND_C = "key_from_friend_c";
    public static final int PAGE_FROM_GRASS_CREATE = 2;
    public static final String KEY_FROM_PAGE = "key_from_page";
    public static final String KEY_GOODS_ID = "key_goods_id";

    /**
     * In this class currentTab only ever takes TAB_MATERIAL or TAB_ALBUM; the camera button
     * launches the camera straight away without switching tabs.
     */
    public static final int TAB_MATERIAL = 0, TAB_ALBUM = 1, TAB_PHOTO = 2;
    public static final int REQUEST_CODE_CAMERA = 11;
    public static final int PAGE_FROM_DETAIL = 1, PAGE_FROM_FRIEND_CREATE = 3;
    public static final String KEY_FROM_CREATE = "key_from_create";
    private BackTextTitleBar titleBar;
    private TextView tvMaterial, tvAlbum, tvPhoto;
    private RecyclerView recyclerView;
    private ImageSelectAdapter adapter;

    /**
     * File path returned by CameraUtils.openCamera and read back in onActivityResult; an empty
     * value there is treated as a failed shot.
     */
    private String photoPath;

    private String goodsId;

    private int currentTab = TAB_MATERIAL;

    /**
     * Filled from the server reply; each entry wraps a GoodsImage and has no local path.
     */
    private List<ImageFile> allMaterialImages = new ArrayList<>();
    /**
     * Filled from the MediaStore cursor; each entry has only a local file path.
     */
    private List<ImageFile> allAlbumImages = new ArrayList<>();
    /**
     * The same list object is given to the adapter, so selections made in the grid land here
     * directly.
     */
    private List<ImageFile> selectImages = new ArrayList<>();

    private boolean fromCreateGrass;
    private int fromPage;
    private boolean isFromFriendC;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_grass_image_select;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        tvMaterial = findViewById(R.id.tv_material);
        tvAlbum = findViewById(R.id.tv_album);
        tvPhoto = findViewById(R.id.tv_photo);
        recyclerView = findViewById(R.id.recycler_view);

        titleBar.setRightStyle(16, Color.parseColor("#1EABE4"));
        recyclerView.setLayoutManager(new GridLayoutManager(getMActivity(), 3));

        titleBar.setRightListener(this);
        tvMaterial.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        goodsId = getIntent().getStringExtra(KEY_GOODS_ID);
        fromCreateGrass = getIntent().getBooleanExtra(KEY_FROM_CREATE, false);
        // Defaults to -1 when absent, which matches none of the PAGE_FROM_* values.
        fromPage = getIntent().getIntExtra(KEY_FROM_PAGE, -1);
        isFromFriendC = getIntent().getBooleanExtra(KEY_FROM_FRIEND_C, false);
        titleBar.setTitle("选择图片");
        titleBar.setRightText("下一步");
        titleBar.setRightStyle(16, getResources().getColor(R.color.cFFFFFF));
        // The adapter starts on the material list, which stays empty until the server reply
        // arrives.
        adapter = new ImageSelectAdapter(getMActivity(), allMaterialImages, selectImages);
        recyclerView.setAdapter(adapter);
        adapter.setSelectListener(new ImageSelectAdapter.SelectListener() {
            @Override
            public void onSelectChange() {
                // With three images picked the button reads "下一步(3)"; with none it goes back to
                // the plain label.
                if (selectImages.size() > 0) {
                    titleBar.setRightText("下一步(" + selectImages.size() + ")");
                } else {
                    titleBar.setRightText("下一步");
                }
            }
        });
        // The friend-circle flow is started without a goods id, so the material tab is hidden, the
        // album tab is shown first and no server request is made.
        if (fromPage == PAGE_FROM_FRIEND_CREATE) {
            tvMaterial.setVisibility(View.GONE);
            currentTab = TAB_ALBUM;
            setAlbumSelected();
        } else {
            getGoodsImageStore();
        }
        // Starts loader id 1 (LOADER_ALL) on every entry, so the album list fills in the
        // background whatever tab is showing.
        LoaderManager.getInstance(this).initLoader(1, null, mLoaderCallback);
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        private final int LOADER_ALL = 1;
        // Filters by a "path" string in the args bundle; only id 1 is started in this class.
        private final int LOADER_CATEGORY = 2;
        // Order matters: index 1 (DATA) is read as the file path and used in the filter, and index
        // 3 (DATE_ADDED) is the sort column.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE};


        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            CursorLoader cursorLoader = null;
            if (id == LOADER_ALL) {
                cursorLoader = new CursorLoader(getMActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null,
                        IMAGE_PROJECTION[3] + " DESC");
            } else if (id == LOADER_CATEGORY) {
                cursorLoader = new CursorLoader(getMActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        IMAGE_PROJECTION[1] + " like ?", new String[]{"%" + args.getString("path") + "%"},
                        IMAGE_PROJECTION[3] + " DESC");
            }
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the previously loaded album list as it was.
            if (data != null && data.getCount() > 0) {
                // Cleared before refilling because a restarted loader delivers a fresh full
                // cursor.
                allAlbumImages.clear();
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    // Skips rows with no path or whose file is no longer on disk.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        ImageFile nf = new ImageFile();
                        nf.setPath(path);
                        allAlbumImages.add(nf);
                    }
                } while (data.moveToNext());
                // Off the album tab, the list is only stored; it is shown when that tab is chosen.
                if (currentTab == TAB_ALBUM) {
                    adapter.notify(allAlbumImages);
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        }
    };

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.tv_material == vId) {
            // Tapping the tab that is already active does nothing.
            if (currentTab != TAB_MATERIAL) {
                currentTab = TAB_MATERIAL;
                setMaterialSelected();
                adapter.notify(allMaterialImages);
                // Stops a running album query, then fetches the material images again on every
                // switch to this tab.
                if (LoaderManager.getInstance(this).hasRunningLoaders()) {
                    LoaderManager.getInstance(this).destroyLoader(1);
                }
                getGoodsImageStore();
            }
        } else if (R.id.tv_album == vId) {
            if (currentTab != TAB_ALBUM) {
                currentTab = TAB_ALBUM;
                setAlbumSelected();
                // If the loader is still running, its result will appear because currentTab is
                // already TAB_ALBUM; otherwise the query is restarted to pick up new photos.
                if (!LoaderManager.getInstance(this).hasRunningLoaders()) {
                    LoaderManager.getInstance(this).restartLoader(1, null, mLoaderCallback);
                }
            }
        } else if (R.id.tv_photo == vId) {
            // Only checks the permission; it does not request it.
            if (CameraUtils.hasCameraPermission()) {
                photoPath = CameraUtils.openCamera(getMActivity(), REQUEST_CODE_CAMERA);
            } else {
                ToastUtils.showToast("请前往系统设置，允许相机权限");
            }
        } else if (R.id.tv_right == vId) {
            // "Next" routes by where the page was opened from, the same choice made after a camera
            // shot.
            if (fromPage == PAGE_FROM_FRIEND_CREATE) {
                startFriendCircleActivity();
            } else {
                startCreateGrassActivity();
            }
        }
    }

    /**
     * 素材库是选中状态
     */
    private void setMaterialSelected() {
        Drawable drawable = getMActivity().getResources().getDrawable(R.drawable.icon_material_selected);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each one is sized
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMaterial.setCompoundDrawables(drawable, null, null, null);
        tvMaterial.setTextColor(Color.parseColor("#4A78FF"));

        drawable = getMActivity().getResources().getDrawable(R.drawable.icon_album_unselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvAlbum.setCompoundDrawables(drawable, null, null, null);
        tvAlbum.setTextColor(Color.parseColor("#999999"));

        drawable = getMActivity().getResources().getDrawable(R.drawable.icon_photo_unselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvPhoto.setCompoundDrawables(drawable, null, null, null);
        tvPhoto.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * 相册是选中状态
     */
    private void setAlbumSelected() {
        Drawable drawable = getMActivity().getResources().getDrawable(R.drawable.icon_material_unselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMaterial.setCompoundDrawables(drawable, null, null, null);
        tvMaterial.setTextColor(Color.parseColor("#999999"));

        drawable = getMActivity().getResources().getDrawable(R.drawable.icon_album_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvAlbum.setCompoundDrawables(drawable, null, null, null);
        tvAlbum.setTextColor(Color.parseColor("#4A78FF"));

        drawable = getMActivity().getResources().getDrawable(R.drawable.icon_photo_unselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvPhoto.setCompoundDrawables(drawable, null, null, null);
        tvPhoto.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * 相机是选中状态
     */
    private void setPhotoSelected() {
        Drawable drawable = getMActivity().getResources().getDrawable(R.drawable.icon_material_unselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMaterial.setCompoundDrawables(drawable, null, null, null);
        tvMaterial.setTextColor(Color.parseColor("#999999"));

        drawable = getMActivity().getResources().getDrawable(R.drawable.icon_album_unselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvAlbum.setCompoundDrawables(drawable, null, null, null);
        tvAlbum.setTextColor(Color.parseColor("#999999"));

        drawable = getMActivity().getResources().getDrawable(R.drawable.icon_photo_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvPhoto.setCompoundDrawables(drawable, null, null, null);
        tvPhoto.setTextColor(Color.parseColor("#4A78FF"));
    }

    /**
     * 获取商品中的素材图
     */
    private void getGoodsImageStore() {
        showLoadingDialog();
        HttpRequest.getInstance().getGoodsImages(goodsId, new ResponseListCallback<GoodsImage>(GoodsImage.class) {
            @Override
            public void onSuccess(List<GoodsImage> list) {
                if (getMActivity() == null || getMActivity().isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // A null list still closes the dialog but leaves the material list unchanged.
                if (list == null) {
                    return;
                }
                allMaterialImages.clear();
                for (GoodsImage goodsImage : list) {
                    ImageFile nf = new ImageFile();
                    // No path is set, and later code relies on an empty path to mean "use the
                    // remote URL".
                    nf.setImageUrl(goodsImage);
                    allMaterialImages.add(nf);
                }
                if (currentTab == TAB_MATERIAL) {
                    adapter.notify(allMaterialImages);
                }
            }

            @Override
            public void onFail(int error_code, String msg) {
                if (getMActivity() == null || getMActivity().isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                LogUtils.e(error_code + ": " + StringUtils.getNotNullStr(msg));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or any other result code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    if (TextUtils.isEmpty(photoPath)) {
                        ToastUtils.showToast("获取照片失败！");
                    } else {
                        // Asks the media scanner to index the new file so it appears in the album
                        // list.
                        updatePhotos(Uri.fromFile(new File(photoPath)));

                        ImageFile imageFile = new ImageFile();
                        imageFile.setPath(photoPath);
                        // The photo is added to whatever was already picked and the page moves on
                        // at once, so earlier picks go along with it.
                        selectImages.add(imageFile);
                        if (fromPage == PAGE_FROM_FRIEND_CREATE) {
                            startFriendCircleActivity();
                        } else {
                            startCreateGrassActivity();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 将相机照的照片显示在相册中
     */
    private void updatePhotos(Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        // Sent through the application context.
        CustomApplication.Companion.getApplication().sendBroadcast(mediaScanIntent);
    }

    /**
     * 创建种草图文信息
     */
    private void startCreateGrassActivity() {
        // True only when opened through start(Activity, String, int), which waits for a result.
        // Each item becomes a local path, or its big URL when the path is empty. For example, one
        // camera photo and one goods image give [photo path, big URL].
        if (fromCreateGrass) {
            ArrayList<String> result = new ArrayList<>(selectImages.size());
            for (int i = 0; i < selectImages.size(); i++) {
                if (TextUtils.isEmpty(selectImages.get(i).getPath())) {
                    result.add(selectImages.get(i).getImageUrl().getBig());
                } else {
                    result.add(selectImages.get(i).getPath());
                }
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("key_goods_image", result);
            setResult(RESULT_OK, intent);
        } else {
            // Otherwise the ImageFile list itself is passed to the create page, and this page
            // closes.
            CreateGrassActivity.Companion.start(getMActivity(), goodsId, selectImages);
        }
        finish();
    }


    /**
     * 发表朋友圈信息
     */
    private void startFriendCircleActivity() {

        // Same conversion as for the create flow: a local path, or the big URL for server images.
        ArrayList<String> result = new ArrayList<>(selectImages.size());
        ArrayList<GrassImages> images = new ArrayList<>();
        for (int i = 0; i < selectImages.size(); i++) {
            if (TextUtils.isEmpty(selectImages.get(i).getPath())) {
                result.add(selectImages.get(i).getImageUrl().getBig());
                images.add(new GrassImages(selectImages.get(i).getImageUrl().getBig(), selectImages.get(i).getImageUrl().getSmall()));
            } else {
                result.add(selectImages.get(i).getPath());
            }
        }
        // Opened with startActivity, so no caller waits for a result; the images are sent to the
        // friend-circle page with the save flag set.
        if (isFromFriendC) {
            //转发朋友圈

            Intent intent = new Intent(this, SendFriendCircleActivity.class);
            intent.putStringArrayListExtra("key_goods_image", result);
            intent.putExtra("key_save_grass", true);
            startActivity(intent);
        } else {
            // Otherwise the string list goes back to the caller that used startActivityForResult.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("key_goods_image", result);
            setResult(RESULT_OK, intent);

        }
        finish();
    }


    public static void start(Context context, String goodsId) {
        // Without storage permission only a toast is shown and nothing is started; each start()
        // overload does the same.
        if (PermissionUtils.hasStoragePermission()) {
            Intent intent = new Intent(context, GrassImageSelectActivity.class);
            intent.putExtra(KEY_GOODS_ID, goodsId);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast("请前往系统设置允许应用读写存储权限！");
        }
    }

    /**
     * 从创建种草最终创建种草文的信息
     */
    public static void start(Activity activity, String goodsId, int requestCode) {
        if (PermissionUtils.hasStoragePermission()) {
            Intent intent = new Intent(activity, GrassImageSelectActivity.class);
            intent.putExtra(KEY_GOODS_ID, goodsId);
            intent.putExtra(KEY_FROM_CREATE, true);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showToast("请前往系统设置允许应用读写存储权限！");
        }
    }

    /**
     * 从其他页面进来最终返回到其他页面
     */
    public static void start(Activity activity, int fromPage, int requestCode) {
        // Passes no goods id; fromPage alone decides the flow.
        if (PermissionUtils.hasStoragePermission()) {
            Intent intent = new Intent(activity, GrassImageSelectActivity.class);
            intent.putExtra(KEY_FROM_PAGE, fromPage);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showToast("请前往系统设置允许应用读写存储权限！");
        }
    }


    /**
     * 从其他页面进来，isForward 为 true 时不返回结果
     */
    public static void start(Activity activity, int fromPage, int requestCode, boolean isForward) {
        if (PermissionUtils.hasStoragePermission()) {
            Intent intent = new Intent(activity, GrassImageSelectActivity.class);
            intent.putExtra(KEY_FROM_PAGE, fromPage);
            intent.putExtra(KEY_FROM_FRIEND_C, isForward);

            // When isForward is true the request code is not used and no result comes back.
            if (isForward) {
                activity.startActivity(intent);

            } else {
                activity.startActivityForResult(intent, requestCode);
            }

        } else {
            ToastUtils.showToast("请前往系统设置允许应用读写存储权限！");
        }
    }
}
