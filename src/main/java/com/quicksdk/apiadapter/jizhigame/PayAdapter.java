/*
 * Bridges the framework's payment call to the channel SDK's recharge. pay stores the order id and
 * order info on the single shared instance, builds a string map from the order and the role, and
 * passes it to recharge along with a listener. The listener maps the SDK's result codes onto
 * paySuccessed, payCanceled or payFailed, and each of these forwards to the framework's pay
 * notifier when one is set. Those callbacks read the stored fields, so they report on whichever
 * order pay recorded last; a second pay before the first result arrives overwrites them.
 */
package com.quicksdk.apiadapter.jizhigame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zensatra.sdk.core.Constants;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.OnResultListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class PayAdapter implements IPayAdapter
{
  /**
   * Reuses ActivityAdapter's tag, so every adapter logs under one tag.
   */
  private String tag = ActivityAdapter.tag;
  private OrderInfo orderInfo;
  private String orderID;

  public void pay(Activity activity, final String orderID, String orderType, final OrderInfo orderInfo, GameRoleInfo roleInfo)
  {
    Log.d(this.tag, "pay");
    // These are stored before the null check so that payFailed(String) can still report this order
    // id when orderInfo is null.
    this.orderID = orderID;
    this.orderInfo = orderInfo;
    if (orderInfo == null)
    {
      Log.e(this.tag, "pay orderInfo is null error, return");
      payFailed("没有订单信息");
      return;
    }
    try
    {
    	CheckGameRoleInfo.setGameRoleInfo(roleInfo);
    	
    	Map<String, String> map = new HashMap<String, String>();

        map.put("title", orderInfo.getGoodsName());
        // If the amount has a fractional part, the int cast drops it, so 6.99 is sent as "6".
        map.put("amount", "" + (int) orderInfo.getAmount());
        // cp_order and ext1 both carry getOrderId(): the framework order id when it is non-empty,
        // otherwise the CP order id from the stored order.
        map.put("cp_order", this.getOrderId());
        // A null roleInfo throws here, inside the try, so it ends in the catch and is reported as
        // a pay failure.
        map.put("serverId",roleInfo.getServerID());
        map.put("ext1", this.getOrderId());
        
    	map.put("role_id", roleInfo.getGameRoleID());
        map.put("product_id", orderInfo.getGoodsID());
        map.put("extra_params", orderInfo.getExtrasParams());
        
        Log.d(this.tag, "role_id == "+roleInfo.getGameRoleID());
        Log.d(this.tag, "product_id == "+orderInfo.getGoodsID());
        Log.d(this.tag, "extra_params == "+orderInfo.getExtrasParams());
        
        JZYXSDK.getInstance().recharge(map, new OnResultListener(){
			@Override
			public void onResult(Constants action, String paramString) {
				// A waiting result counts as success, so the notifier's onSuccess fires before the
				// channel reports the payment as finished.
				if( (Constants.JZYX_PAYRESULT_SUCCESS == action) || (Constants.JZYX_PAYRESULT_WAITTING == action) )
				{
					paySuccessed();
				}
				else if(Constants.JZYX_PAYRESULT_CANCEL == action)
		        {
		          payCanceled();
		        }
		        else
		        {
		          payFailed("支付失败");
		        }
			}
        });
    }
    catch (Exception ex)
    {
      // Only exceptions thrown while the map is built or recharge is submitted land here; results
      // that arrive later through the listener never reach this catch.
      ExCollector.reportError(ex, ExNode.PAY);
      payFailed(ex);
    }
  }
  
  public void charge(Activity activity,final OrderInfo orderInfo, GameRoleInfo roleInfo)
  {
  }
  
  public String getPayParams()
  {
    return null;
  }
  
  public String getGoodsDes()
  {
    // A count of 1 gives no prefix: count 3 with name "Gems" yields "3Gems", and count 1 yields
    // "Gems".
    return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
  }
  
  public String getOrderId()
  {
    // TextUtils.isEmpty treats null and "" alike, so either one falls back to the stored order's
    // CP order id.
    return TextUtils.isEmpty(this.orderID) ? this.orderInfo.getCpOrderID() : this.orderID;
  }
  
  public String getCallbackURL()
  {
    StringBuilder sb = new StringBuilder();
    // The address is the fixed base followed by the channel type, a slash and the product code
    // from AppConfig.
    sb.append("http://callback.sdk.quicksdk.net/callback/").append(AppConfig.getInstance().getChannelType()).append("/").append(AppConfig.getInstance().getProductCode());
    return sb.toString();
  }
  

  
  public void paySuccessed()
  {
    Log.d(this.tag, "pay success");
    if (QuickSDK.getInstance().getPayNotifier() != null) {
      // Passes the framework order id, the CP order id and the extras of the stored order.
      QuickSDK.getInstance().getPayNotifier().onSuccess(this.orderID, this.orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
    }
  }
  
  public void payFailed(Throwable ex)
  {
    Log.e(this.tag, "pay failed");
    SdkAdapter.printThrowableInfo(ex);
    if (QuickSDK.getInstance().getPayNotifier() != null) {
      // ex.getMessage() may be null and is passed on as is; the third argument is always an empty
      // string.
      QuickSDK.getInstance().getPayNotifier().onFailed(this.orderInfo.getCpOrderID(), ex.getMessage(), "");
    }
  }
  
  public void payFailed(String content)
  {
    Log.e(this.tag, "pay failed: " + content);
    if (QuickSDK.getInstance().getPayNotifier() != null) {
      // When orderInfo is null, which is the case pay rejects first, the stored orderID is
      // reported instead of a CP order id.
      QuickSDK.getInstance().getPayNotifier().onFailed(this.orderInfo == null ? this.orderID : this.orderInfo.getCpOrderID(), content == null ? "" : content, "");
    }
  }
  
  public void payCanceled()
  {
    Log.d(this.tag, "pay canceled");
    if (QuickSDK.getInstance().getPayNotifier() != null) {
      QuickSDK.getInstance().getPayNotifier().onCancel(this.orderInfo.getCpOrderID());
    }
  }
  
  /**
   * The instance is created when AdapterHolder is first loaded, on the first getInstance call, and
   * class initialization guarantees this happens once.
   */
  public static PayAdapter getInstance()
  {
    return AdapterHolder.adapter;
  }
  
  private static class AdapterHolder
  {
    private static PayAdapter adapter = new PayAdapter();
  }
}
