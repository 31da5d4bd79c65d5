/*
 * Connects this module's layout resource IDs to their generated binding classes for the data
 * binding framework. getDataBinder turns a resource ID into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected tag string
 * before it builds the binding. getLayoutId goes the other way, from tag string to resource ID,
 * through InnerLayoutIdLookup, and convertBrIdToString turns a numeric BR id into its property
 * name. collectDependencies adds the base adapters mapper so that it can handle layouts this
 * mapper does not know.
 */
package com.dravabex.seller;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravabex.seller.databinding.ActivityLoginBindingImpl;
import com.dravabex.seller.databinding.ActivityUpdateOrderBindingImpl;
import com.dravabex.seller.databinding.FragmentHomeBindingImpl;
import com.dravabex.seller.databinding.ItemFriendSearchResultBindingImpl;
import com.dravabex.seller.databinding.ItemGoodsBindingImpl;
import com.dravabex.seller.databinding.ItemGoodsCommentStoreBindingImpl;
import com.dravabex.seller.databinding.ItemGoodsDescriptionBindingImpl;
import com.dravabex.seller.databinding.ItemOrderGoodsBindingImpl;
import com.dravabex.seller.databinding.ItemUserEvaluationBindingImpl;
import com.dravabex.seller.databinding.LayoutMenuBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local IDs start at 1 because SparseIntArray.get returns 0 for a missing key. A result of 0
   * therefore means the layout does not belong to this mapper.
   */
  private static final int LAYOUT_ACTIVITYLOGIN = 1;

  private static final int LAYOUT_ACTIVITYUPDATEORDER = 2;

  private static final int LAYOUT_FRAGMENTHOME = 3;

  private static final int LAYOUT_ITEMFRIENDSEARCHRESULT = 4;

  private static final int LAYOUT_ITEMGOODS = 5;

  private static final int LAYOUT_ITEMGOODSCOMMENTSTORE = 6;

  private static final int LAYOUT_ITEMGOODSDESCRIPTION = 7;

  private static final int LAYOUT_ITEMORDERGOODS = 8;

  private static final int LAYOUT_ITEMUSEREVALUATION = 9;

  private static final int LAYOUT_LAYOUTMENU = 10;

  /**
   * Holds one entry per layout, ten in all, keyed by R.layout ID. It is filled once in the static
   * block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_order, LAYOUT_ACTIVITYUPDATEORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_friend_search_result, LAYOUT_ITEMFRIENDSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_goods, LAYOUT_ITEMGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_goods_comment_store, LAYOUT_ITEMGOODSCOMMENTSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_goods_description, LAYOUT_ITEMGOODSDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_order_goods, LAYOUT_ITEMORDERGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_evaluation, LAYOUT_ITEMUSEREVALUATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu, LAYOUT_LAYOUTMENU);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layoutId that was never registered gives 0. The method then skips everything and returns
    // null, so another mapper can try it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only after the layout is known to be one of ours. For a known layout, a
      // view without a tag fails hard instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOGIN: {
          // The layout ID alone does not pick the binding. The tag must equal
          // "layout/activity_login_0" exactly, and any other tag throws IllegalArgumentException
          // instead of returning null. Each case below follows the same pattern.
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEORDER: {
          if ("layout/activity_update_order_0".equals(tag)) {
            return new ActivityUpdateOrderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_update_order is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFRIENDSEARCHRESULT: {
          if ("layout/item_friend_search_result_0".equals(tag)) {
            return new ItemFriendSearchResultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_friend_search_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGOODS: {
          if ("layout/item_goods_0".equals(tag)) {
            return new ItemGoodsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_goods is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGOODSCOMMENTSTORE: {
          if ("layout/item_goods_comment_store_0".equals(tag)) {
            return new ItemGoodsCommentStoreBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_goods_comment_store is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGOODSDESCRIPTION: {
          if ("layout/item_goods_description_0".equals(tag)) {
            return new ItemGoodsDescriptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_goods_description is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMORDERGOODS: {
          if ("layout/item_order_goods_0".equals(tag)) {
            return new ItemOrderGoodsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_order_goods is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSEREVALUATION: {
          if ("layout/item_user_evaluation_0".equals(tag)) {
            return new ItemUserEvaluationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_user_evaluation is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMENU: {
          if ("layout/layout_menu_0".equals(tag)) {
            return new LayoutMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_menu is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layouts; known layouts either return a binding or throw.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty views array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases. A known layout whose first view has a tag passes the check and
      // then still returns null at the end.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as an unknown tag. Callers see no difference between
    // the two.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a tag that is not listed, and the ternary turns that into 0.
    // This avoids a NullPointerException when the Integer is unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an ID that is not in the table, and that null is passed
    // straight to the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Builds a new base-adapters mapper on each call and returns it as the only dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The lookup tables sit in nested static classes. Each one is filled when it is first used, not
   * when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // ID 0 is "_all"; IDs 1 to 4 are the four side names.
      sKeys.put(0, "_all");
      sKeys.put(1, "top");
      sKeys.put(2, "left");
      sKeys.put(3, "bottom");
      sKeys.put(4, "right");
    }
  }

  /**
   * These are the same ten layouts as INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string instead of
   * resource ID.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_update_order_0", R.layout.activity_update_order);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/item_friend_search_result_0", R.layout.item_friend_search_result);
      sKeys.put("layout/item_goods_0", R.layout.item_goods);
      sKeys.put("layout/item_goods_comment_store_0", R.layout.item_goods_comment_store);
      sKeys.put("layout/item_goods_description_0", R.layout.item_goods_description);
      sKeys.put("layout/item_order_goods_0", R.layout.item_order_goods);
      sKeys.put("layout/item_user_evaluation_0", R.layout.item_user_evaluation);
      sKeys.put("layout/layout_menu_0", R.layout.layout_menu);
    }
  }
}
