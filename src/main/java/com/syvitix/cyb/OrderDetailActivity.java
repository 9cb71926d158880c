package com.syvitix.cyb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.model.OrderInfo;
import com.syvitix.cyb.model.OrderRequestInfo;
import com.syvitix.cyb.model.PaybackInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.tpay.AliPay;
import com.syvitix.cyb.tpay.PayInfo;
import com.syvitix.cyb.tpay.PayResult;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;

/**
 * 订单详情，intent中带"tradeno"
 */
public class OrderDetailActivity extends BaseActivity {

	/** 客服热线（占位号码） */
	private static final String HOTLINE = "400-000-0000";

	private ImageButton back;
	private TextView title;
	private ImageView img;
	private TextView content;
	private TextView tradenoTv;
	private TextView status;
	private TextView time;
	private TextView price;
	private LinearLayout depositLayout;
	private TextView depositShow;
	private TextView payPrice;
	private Button pay;
	private Button hotline;
	private View myinfo;
	private ImageView myinfoIv;
	private LinearLayout myinfoBg;
	private TextView myinfoName;
	private TextView myinfoPhone;
	private TextView myinfoProject;
	private TextView myinfoFangxiang;

	private String tradeno;

	private OrderInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initIntent();
		initView();
		getData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			tradeno = intent.getStringExtra("tradeno");
		}
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.order_detail_back);
		title = (TextView) findViewById(R.id.order_detail_title);
		img = (ImageView) findViewById(R.id.order_detail_img);
		content = (TextView) findViewById(R.id.order_detail_content);
		tradenoTv = (TextView) findViewById(R.id.order_detail_id);
		status = (TextView) findViewById(R.id.order_detail_status);
		time = (TextView) findViewById(R.id.order_detail_time);
		price = (TextView) findViewById(R.id.order_detail_price);
		depositLayout = (LinearLayout) findViewById(R.id.order_detail_deposit_layout);
		depositShow = (TextView) findViewById(R.id.order_detail_deposit_show);
		payPrice = (TextView) findViewById(R.id.order_detail_payprice);
		pay = (Button) findViewById(R.id.order_detail_pay);
		hotline = (Button) findViewById(R.id.order_detail_hotline);
		myinfo = findViewById(R.id.order_detail_myinfo);
		myinfoIv = (ImageView) findViewById(R.id.order_detail_myinfo_iv);
		myinfoBg = (LinearLayout) findViewById(R.id.order_detail_myinfo_bg);
		myinfoName = (TextView) findViewById(R.id.myinfo_name);
		myinfoPhone = (TextView) findViewById(R.id.myinfo_phone);
		myinfoProject = (TextView) findViewById(R.id.myinfo_project);
		myinfoFangxiang = (TextView) findViewById(R.id.myinfo_fangxiang);

		title.setText("订单详情");
		pay.setVisibility(View.GONE);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		hotline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOTLINE));
				startActivity(intent);
			}
		});
		// 展开/收起我的约见信息
		myinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myinfoBg.getVisibility() == View.VISIBLE) {
					myinfoBg.setVisibility(View.GONE);
					myinfoIv.setImageResource(R.drawable.common_img_down);
				} else {
					myinfoBg.setVisibility(View.VISIBLE);
					myinfoIv.setImageResource(R.drawable.common_img_up);
				}
			}
		});
	}

	private void getData() {
		NetWork.getOrderDetial(mContext, tradeno, new NetListener<String>(mContext) {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							OrderInfo info = JSONUtil.jsonToObject(responseInfo.getData(), OrderInfo.class);
							if (info != null) {
								orderInfo = info;
								refreshView();
							}
						} else {
							handleFail(OrderDetailActivity.this, responseInfo);
						}
					}
				}
			}
		});
	}

	private void refreshView() {
		Netroid.displayImage(orderInfo.getInvestor_avatar(), img);
		content.setText(orderInfo.getInvestor_title());
		tradenoTv.setText("订单号：" + orderInfo.getTradeno());
		status.setText(getStatusText(orderInfo.getStatus()));
		time.setText(orderInfo.getCreated());
		price.setText("¥" + orderInfo.getPrice() + "元");
		String strDeposit = orderInfo.getDeposit();
		if (!TextUtils.isEmpty(strDeposit) && Float.parseFloat(strDeposit) > 0) {
			depositLayout.setVisibility(View.VISIBLE);
			depositShow.setText("¥" + strDeposit + "元");
		} else {
			depositLayout.setVisibility(View.GONE);
		}
		payPrice.setText("¥" + getPayPrice(orderInfo) + "元");
		// 未付款的订单才可以支付
		if (orderInfo.getStatus() == OrderRequestInfo.NOPAY) {
			pay.setVisibility(View.VISIBLE);
		} else {
			pay.setVisibility(View.GONE);
		}
		myinfoName.setText(orderInfo.getName());
		myinfoPhone.setText(orderInfo.getPhone());
		myinfoProject.setText(orderInfo.getProject());
		myinfoFangxiang.setText(orderInfo.getContent());
	}

	private String getStatusText(int orderStatus) {
		switch (orderStatus) {
		case OrderRequestInfo.NOPAY:
			return "未付款";
		case OrderRequestInfo.CANCEL:
			return "已取消";
		case OrderRequestInfo.WAITFORPHONE:
			return "待电话确认";
		case OrderRequestInfo.INVESTORING:
			return "待约见";
		case OrderRequestInfo.INVESTORED:
			return "已约见";
		case OrderRequestInfo.REFUNDING:
			return "退款中";
		case OrderRequestInfo.REFUNDED:
			return "已退款";
		default:
			return "";
		}
	}

	/**
	 * 应付金额：有订金时付订金，否则付全款（与约见时一致）；订单列表的去支付也用它
	 */
	static String getPayPrice(OrderInfo orderInfo) {
		String strDeposit = orderInfo.getDeposit();
		if (!TextUtils.isEmpty(strDeposit) && Float.parseFloat(strDeposit) > 0) {
			return strDeposit;
		}
		return orderInfo.getPrice();
	}

	private void pay() {
		PayInfo payInfo = new PayInfo();
		payInfo.setTradeNo(orderInfo.getTradeno());
		payInfo.setSubject(orderInfo.getInvestor_title());
		payInfo.setBody(orderInfo.getInvestor_title());
		payInfo.setPrice(getPayPrice(orderInfo));
		AliPay aPay = new AliPay();
		aPay.pay(this, payInfo, mHandler);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case AliPay.SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtils.show(mContext, "支付成功");
						payBack(1);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.show(mContext, "支付结果确认中");
					} else {
						ToastUtils.show(mContext, "支付失败");
					}
					break;
				}
				case 2: {
					ToastUtils.show(mContext, "检查结果为：" + msg.obj);
					break;
				}
			}
			return false;
		}
	});

	private void payBack(final int payStatus) {
		PaybackInfo info = new PaybackInfo();
		info.setInvestor_id(orderInfo.getInvestor_id());
		info.setTradeno(orderInfo.getTradeno());
		info.setStatus(payStatus);
		NetWork.investorPayback(mContext, info, new NetListener<String>(mContext) {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							if (payStatus == 1) {
								ToastUtils.show(mContext, "付款成功");
								getData();
							}
						} else { // 处理错误
							handleFail(OrderDetailActivity.this, responseInfo);
						}
					}
				}
			}
		});
	}

}
