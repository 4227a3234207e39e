/*
 * Shows the user's bound bank cards in a swipeable list and lets the user add a card, remove one
 * by swiping left, or pick one to return to the caller. Each network call runs on its own
 * background thread and parses the JSON reply with the shared Gson into a field. It then posts a
 * Message with code 200 or 500 to the handler, which either rebuilds arrayList and refreshes the
 * adapter or shows a toast. initView must run before initData, because initData attaches the
 * adapter and swipe menu to the list view found there. The list reloads on onRestart and after
 * every successful removal.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.adapter.BankCardAdapter;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.BindCardEntity;
import com.telnonix.app.entity.OneCardEntity;
import com.telnonix.app.entity.SuccessOrEntity;
import com.telnonix.app.sprite.BankCard;
import com.telnonix.app.sprite.listup.SwipeMenu;
import com.telnonix.app.sprite.listup.SwipeMenuCreator;
import com.telnonix.app.sprite.listup.SwipeMenuItem;
import com.telnonix.app.sprite.listup.SwipeMenuListView;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

import java.util.ArrayList;

//银行卡管理的页面
public class BankCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView addCard;
	private ArrayList arrayList;
	private Gson gson;
	private BindCardEntity bindCardEntity;
	private BankCard bankCard;
	private Message message;
	private BankCardAdapter bankCardAdapter;
	private SwipeMenuListView lv;
	private BankCard bankCardMove;
	private BankCard bankCardClick;
	private OneCardEntity oneCardEntity;
	private SuccessOrEntity successOrEntity;
	private ImageView iv_bank_back;
	/**
	 * Created on the main thread with the no-argument constructor, so it handles messages on that
	 * thread; worker threads send results here instead of touching arrayList or the adapter
	 * themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 200 rebuilds the list from the bindCardEntity field, not from msg.obj, which is
			// only checked for null; each card entry is wrapped in a new BankCard.
			case 200:
				if (msg.obj != null) {
					// Clearing first keeps a reload from adding duplicates: with 3 cards shown and
					// 2 returned, the list ends with 2.
					arrayList.clear();
					for (int i = 0; i < bindCardEntity.cardList.size(); i++) {
						bankCard = new BankCard();
						bankCard.setBindCard(bindCardEntity.cardList.get(i));
						arrayList.add(bankCard);
					}
					bankCardAdapter.notifyDataSetChanged();
				}
				break;

			case 500:
				ToastUtil.showShort(getBaseContext(), (String) msg.obj);
				break;
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_bankcard);
		addCard = (ImageView) findViewById(R.id.addcard);
		iv_bank_back = (ImageView) findViewById(R.id.iv_bank_back);
		lv = (SwipeMenuListView) findViewById(R.id.bank_listview);
		// 设置监听
		addCard.setOnClickListener(this);
		iv_bank_back.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// 初始化集合,gson解析数据
		arrayList = new ArrayList<BankCard>();
		gson = new Gson();
		bankCard = new BankCard();
		// 获取数据,放进集合
		getBindCard();
		// 设置侧滑功能
		buildList();
		// 适配数据
		bankCardAdapter = new BankCardAdapter(getBaseContext(), arrayList);
		lv.setAdapter(bankCardAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_bank_back:// 返回按钮
			finish();
			break;
		case R.id.addcard:// 添加银行卡

			startActivity(new Intent(BankCardActivity.this, AddCardActivity.class));
			break;

		default:
			break;
		}

	}

	// 获取银行卡数据
	public void getBindCard() {
		// 网络获取数据,实体类装载,调用Handler,把所需要的数据封装,回调出去
		new Thread(

				new Runnable() {
					@Override
					public void run() {
						Message message = Message.obtain();
						// The stored user id defaults to 0 when no token is saved, giving params
						// such as user_id=0.
						int userId = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
						String params = "user_id" + "=" + userId;
						String data = UserUtils.getCardList(params);
						// An empty or null reply is taken as no connection and reported with the
						// offline text.
						if (!TextUtils.isEmpty(data)) {
							bindCardEntity = gson.fromJson(data, BindCardEntity.class);
							int status = bindCardEntity.status;
							String msg = bindCardEntity.msg;

							// Only status 1 counts as success; any other status shows the server's
							// message.
							if (status == 1) {
								message.what = 200;
								message.obj = bindCardEntity;
								handler.sendMessage(message);
							} else {
								message.what = 500;
								message.obj = msg;
								handler.sendMessage(message);
							}
						} else {
							message.what = 500;
							message.obj = "亲，好像断网了哦";
							handler.sendMessage(message);
						}

					}
				}

		).start();
	}

	// 获取一张银行卡的信息
	public void getOneCard() {
		// 网络获取数据,实体类装载,调用Handler,把所需要的数据封装,回调出去
		new Thread(

				new Runnable() {
					@Override
					public void run() {
						Message message = Message.obtain();
						// Reads the card id from the shared UserData field, so a card must have
						// been selected first; the result uses the same 200 and 500 codes as
						// getBindCard.
						String bankCardId = UserData.bankCardId;
						String params = "id" + "=" + bankCardId;
						String data = UserUtils.getOneCard(params);
						if (!TextUtils.isEmpty(data)) {
							oneCardEntity = gson.fromJson(data, OneCardEntity.class);
							int status = oneCardEntity.status;
							String msg = oneCardEntity.msg;

							if (status == 1) {
								message.what = 200;
								message.obj = oneCardEntity;
								handler.sendMessage(message);
							} else {
								message.what = 500;
								message.obj = msg;
								handler.sendMessage(message);
							}
						} else {
							message.what = 500;
							message.obj = "亲，好像断网了哦";
							handler.sendMessage(message);
						}

					}
				}

		).start();
	}

	// 移出银行卡
	public void OutOneCard(final BankCard bankCard) {
		// 网络获取数据,实体类装载,调用Handler,把所需要的数据封装,回调出去
		new Thread(

				new Runnable() {
					@Override
					public void run() {
						Message message = Message.obtain();
						// The card is passed in as a final parameter because the runnable runs
						// after the swipe callback has returned.
						String bankCardId = bankCard.getCardId();
						int userId = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
						// Sends both the card id and the user id, e.g. id=12&user_id=5.
						String params = "id" + "=" + bankCardId + "&" + "user_id" + "=" + userId;
						String data = UserUtils.outCard(params);
						if (!TextUtils.isEmpty(data)) {
							successOrEntity = gson.fromJson(data, SuccessOrEntity.class);
							int status = successOrEntity.status;
							String msg = successOrEntity.msg;

							if (status == 1) {
								// No message is posted here on success; the refresh comes from the
								// new getBindCard thread's own 200 message.
								getBindCard();
							} else {
								message.what = 500;
								message.obj = msg;
								handler.sendMessage(message);
							}
						} else {
							message.what = 500;
							message.obj = "亲，好像断网了哦";
							handler.sendMessage(message);
						}

					}
				}

		).start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the activity comes back to the front, such as after AddCardActivity closes, so
		// newly added cards appear.
		arrayList.clear();
		getBindCard();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes arrayList directly, so the list must match what the adapter shows.
		bankCardClick = (BankCard) arrayList.get(position);
		// The chosen card is stored in static UserData fields for other screens to read, and
		// result code 200 tells a caller that started this screen for a result that a card was
		// picked.
		UserData.bankCardId = bankCardClick.getCardId();
		UserData.bankCardNow = bankCardClick;
		Log.d("Bank", UserData.bankCardId);
		setResult(200);
		finish();
	}

	// 设置侧滑
	private void buildList() {
		// Each row gets a single delete item, so index 0 in the click listener below is that item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(90);
				// set item icon
				deleteItem.setIcon(R.mipmap.ic_action_discard);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		lv.setMenuCreator(creator);
		// 设置滑动方向
		lv.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

		// listen for menu item click
		lv.setOnMenuItemClickListener(
				new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
						switch (index) {
						case 0:
							// delete
							Log.d("run", "run" + position);
							// Looks up the card by row position at click time and passes it to
							// OutOneCard for removal on the server.
							bankCardMove = (BankCard) arrayList.get(position);
							OutOneCard(bankCardMove);
							break;
						}
						return false;
					}
				});
	}

}
