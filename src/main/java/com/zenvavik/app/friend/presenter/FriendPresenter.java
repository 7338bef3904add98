/*
 * Connects the friend screens to the friend model. Most constructors take one view, store it in
 * the matching field and build a FriendModel from a Context. Most public methods start a model
 * call whose listener reports back to one particular view, so a method works only on an instance
 * built with that view; the other view fields stay null. The contact methods also build the
 * alphabet index for the contact list. They sort entries by a pinyin sort key, group them into
 * first-letter sections with "#" for the rest, and record each section's start offset.
 */
package com.zenvavik.app.friend.presenter;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.ContactBean;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.db.dao.FriendDao;
import com.zenvavik.app.db.dao.FriendRequestDao;
import com.zenvavik.app.friend.FriendModel;
import com.zenvavik.app.friend.interfaces.IBlackListView;
import com.zenvavik.app.friend.interfaces.IContactView;
import com.zenvavik.app.friend.interfaces.IFriendDetailView;
import com.zenvavik.app.friend.interfaces.IFriendModel;
import com.zenvavik.app.friend.interfaces.IFriendSettingView;
import com.zenvavik.app.friend.interfaces.IInformView;
import com.zenvavik.app.friend.interfaces.ISearchView;
import com.zenvavik.app.friend.interfaces.ISendVerifyView;
import com.zenvavik.app.friend.interfaces.IStangerView;
import com.zenvavik.app.friend.interfaces.IVerifyView;
import com.zenvavik.app.friend.interfaces.OnBlackListListener;
import com.zenvavik.app.friend.interfaces.OnFriendsListener;
import com.zenvavik.app.main.interfaces.IMainView;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.main.interfaces.OnModelListener;
import com.zenvavik.app.manager.AppInfoManager;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.UserModel;
import com.zenvavik.app.user.interfaces.IUserModel;
import com.zenvavik.app.user.interfaces.OnGetUploadToken;
import com.github.promeg.pinyinhelper.Pinyin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendPresenter {
	private IFriendModel friendModel;
	private ISearchView searchView;
	private ISendVerifyView sendVerifyView;
	private IVerifyView verifyView;
	private IFriendDetailView friendDetailView;
	private IFriendSettingView friendSettingView;
	private IBlackListView blackListView;
	private IStangerView stangerView;
	private IContactView contactView;
	private IMainView mainView;
	private IInformView informView;

	/**
	 * Read by the contacts query, the DAO helpers and the new_friend label; null on instances
	 * built from any other view.
	 */
	private Context mContext;

	/**
	 * Matches a string whose first character is an ASCII letter, and the class also admits a
	 * comma; a section whose first character fails it is grouped under "#".
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";

	/**
	 * Like most constructors here, this casts its view to Context, so the view must be a Context
	 * such as an Activity or the cast throws ClassCastException; this one serves addFriend.
	 */
	public FriendPresenter(ISendVerifyView sendVerifyView) {
		this.sendVerifyView = sendVerifyView;
		friendModel = new FriendModel((Context) sendVerifyView);
	}
	
	/**
	 * mContext is set only by the IFriendDetailView, IMainView, IContactView and IInformView
	 * constructors, and informView only by the IInformView constructor, so only that constructor
	 * sets both fields this method uses.
	 */
	public void complain(final String targetId, final String reason, final List<String> imgList) {
		// A fresh UserModel fetches an upload token first; the complaint is sent only after the
		// token arrives, and a failure at either step reaches complainError.
		final IUserModel userModel = new UserModel(mContext);
		userModel.getUploadToken(new OnGetUploadToken() {

			@Override
			public void success(String token) {
				friendModel.complain(targetId, token, reason, imgList, new OnModelListener() {
					
					@Override
					public void doSuccess(String jsonData) {
						informView.complainSuccess();
					}
					
					@Override
					public void doFaided(String error) {
						informView.complainError(error);
					}
					
					@Override
					public void doError(String error) {
						informView.complainError(error);
					}
				});
			}
			
			@Override
			public void failed(String error) {
				informView.complainError(error);
			}
		});
	}
	
	public FriendPresenter(IInformView informView) {
		this.informView = informView;
		mContext = (Context) informView;
		friendModel = new FriendModel(mContext);
	}

	public FriendPresenter(ISearchView searchView) {
		this.searchView = searchView;
		friendModel = new FriendModel((Context) searchView);
	}

	public FriendPresenter(IVerifyView verifyView) {
		this.verifyView = verifyView;
		friendModel = new FriendModel((Context) verifyView);
	}

	public FriendPresenter(IFriendDetailView friendDetailView) {
		this.friendDetailView = friendDetailView;
		mContext = (Context) friendDetailView;
		friendModel = new FriendModel(mContext);
	}

	public FriendPresenter(IFriendSettingView friendSettingView) {
		this.friendSettingView = friendSettingView;
		friendModel = new FriendModel((Context) friendSettingView);
	}

	/**
	 * Casts the one context to both IBlackListView and IStangerView, so the caller must implement
	 * both; serves getBlackList and removeFromBlackList.
	 */
	public FriendPresenter(Context context) {
		blackListView = (IBlackListView) context;
		stangerView = (IStangerView) context;
		friendModel = new FriendModel(context);
	}

	public FriendPresenter(IMainView mainView) {
		this.mainView = mainView;
		mContext = (Context) mainView;
		friendModel = new FriendModel(mContext);
	}

	/**
	 * Leaves mContext and every view field null, so only methods that read none of them, such as
	 * isRequest and updateFriendRequest, can run on this instance.
	 */
	public FriendPresenter(Context context, int from) {
		friendModel = new FriendModel(context);
	}

	public FriendPresenter(IStangerView stangerView) {
		this.stangerView = stangerView;
		friendModel = new FriendModel((Context) stangerView);
	}

	public FriendPresenter(IContactView contactView) {
		this.contactView = contactView;
		// An Activity is its own Context; a Fragment supplies its host's, which is null while the
		// Fragment is not attached, so build this after attachment.
		if (contactView instanceof Activity) {
			mContext = (Activity) contactView;
		} else {
			mContext = ((Fragment) contactView).getContext();
		}
		friendModel = new FriendModel(mContext);
	}

	public void addFriend(Friend friend, String memo, int showView, int lookView) {
		// Reports to sendVerifyView, so it needs the ISendVerifyView constructor; doError is
		// ignored, so only doFaided reaches the view as a failure.
		friendModel.addFriend(friend, memo, showView, lookView,
				new OnModelListener() {

					@Override
					public void doSuccess(String jsonData) {
						sendVerifyView.addFriendSuccess();
					}

					@Override
					public void doFaided(String error) {
						sendVerifyView.addFriendFailed(error);
					}

					@Override
					public void doError(String error) {

					}
				});
	}

	public void makeFriend(String friendId, int showView, int lookView) {
		// Only success is reported, and only when built with an IVerifyView; failures and errors
		// are dropped.
		friendModel.makeFriend(friendId, showView, lookView, new OnModelListener() {

			@Override
			public void doSuccess(String jsonData) {
				if (verifyView != null) {
					verifyView.makeFriendSuccess();
				}
			}

			@Override
			public void doFaided(String error) {

			}

			@Override
			public void doError(String error) {

			}
		});
	}

	public void removeFriend(String userId) {
		// Only success is reported, and only when built with an IFriendSettingView.
		friendModel.unmakeFriend(userId, new OnModelListener() {

			@Override
			public void doSuccess(String jsonData) {
				if (friendSettingView != null) {
					friendSettingView.deleteFriendSuccess();
				}
			}

			@Override
			public void doFaided(String error) {
			}

			@Override
			public void doError(String error) {

			}
		});
	}

	public void addToBlacklist(String userId) {
		// Both outcomes go to friendSettingView, so this needs the IFriendSettingView constructor;
		// doError is ignored.
		friendModel.addToBlackList(userId, new OnModelListener() {

			@Override
			public void doSuccess(String jsonData) {
				friendSettingView.addToBlacklistSuccess();
			}

			@Override
			public void doFaided(String error) {
				friendSettingView.addToBlacklistFailed(error);
			}

			@Override
			public void doError(String error) {

			}
		});
	}

	public void removeFromBlackList(final String targetID) {
		// stangerView is set by the IStangerView and plain Context constructors; only success is
		// reported.
		friendModel.removeFromBlackList(targetID, new OnModelListener() {

			@Override
			public void doSuccess(String jsonData) {
				stangerView.removeFromBlackListSuccess();
			}

			@Override
			public void doFaided(String error) {

			}

			@Override
			public void doError(String error) {

			}
		});
	}

	public boolean isRequest(FriendRequest request) {
		// True when the current user sent the request, false when someone else did; it needs a
		// logged-in user, because getUser() is dereferenced.
		String currentId = UserManager.getInstance().getUser().getUserId();
		if (request.getFromId().equals(currentId)) {
			return true;
		}

		return false;
	}

	/**
	 * 通过userId取得好友详情
	 * 
	 * @param friendsId
	 */
	public void getFriends(String friendsId) {
		// Only success reaches friendDetailView; failures are dropped.
		friendModel.getFriends(friendsId, new OnFriendsListener() {

			@Override
			public void doSuccess(List<Friend> friends) {
				friendDetailView.getFriendDetailSuccess(friends);
			}

			@Override
			public void doFailed(String error) {

			}
		});
	}

	public void searchUser(String biuId) {
		// Both outcomes go to searchView, so this needs the ISearchView constructor.
		friendModel.searchBiuUser(biuId, new OnModelCallback<Friend>() {

			@Override
			public void doSuccess(Friend result) {
				searchView.searchUserSuccess(result);
			}

			@Override
			public void doFailed(String error) {
				searchView.searchUserFailed(error);
			}

		});
	}

	/**
	 * 用最新的好友数据更新本地表（FriendRequest）
	 */
	public void updateFriendRequest(Context context, FriendRequest friendRequest, User friend) {
		// Only biuId and avatar are refreshed before the row is written; an SQLException is
		// printed and swallowed, so the caller gets no sign that the update failed.
		friendRequest.setBiuId(friend.getBiuId());
		friendRequest.setAvatar(friend.getAvatar());
		FriendRequestDao dao = new FriendRequestDao(context);
		try {
			dao.getDao().update(friendRequest);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void getBlackList() {
		// blackListView is set only by the plain Context constructor.
		friendModel.getBlackList(new OnBlackListListener() {

			@Override
			public void getBlackListSuccess(List<Friend> friends) {
				blackListView.getBlackListSuccess(friends);
			}

			@Override
			public void getBlackListFailed(String error) {
				blackListView.getBlackListFailed(error);
			}
		});
	}

	public void getContactData() {
		// Column order here fixes the cursor indices read in onQueryComplete: 1 is the display
		// name and 2 the number. The query needs mContext and a mainView, which only the IMainView
		// constructor sets, plus the contacts-read permission.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		final String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, "sort_key",
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, };

		AsyncQueryHandler mAsyncQueryHandler = new BJAsyncQueryHanlder(mContext.getContentResolver());
		// Returns at once; rows arrive in BJAsyncQueryHanlder.onQueryComplete on the thread that
		// created the handler. The null selection takes every phone row, ordered by sort_key.
		mAsyncQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key");
	}

	public void getContactWithPlatform() {
		// A contact whose phone string equals a platform friend's phone exactly is marked as a
		// friend and given that friend's userId. usersList is read only when the map is non-empty,
		// and then it must not be null.
		ArrayList<Friend> usersList = AppInfoManager.getInstance().getPlatformFriends();
		Map<String, ContactBean> map = AppInfoManager.getInstance().getContacts();
		if (map != null && map.size() > 0) {
			for (int i = 0; i < usersList.size(); i++) {
				String phone = usersList.get(i).getPhone();
				if (map.get(phone) != null) {
					map.get(phone).setIsFriend(true);
					map.get(phone).setUserId(usersList.get(i).getUserId());
				}
			}
		}//给本平台的好友设置isFriend属性和userId
		
		ArrayList<ContactBean> contactBeanList = new ArrayList<ContactBean>();
		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				contactBeanList.add(map.get(key));
			}
		}//对联系人按value值中的联系人按拼音首字母排序
		// Map order is arbitrary, so the values are sorted by String.compareTo on the sort key,
		// which orders by character code: '#' and digits come before uppercase letters, and
		// uppercase comes before lowercase.
		Collections.sort(contactBeanList, new Comparator<ContactBean>() {
			@Override
			public int compare(ContactBean lhs, ContactBean rhs) {
				return lhs.getSortKey().compareTo(rhs.getSortKey());
			}
		});
		
		List<String> mSections = new ArrayList<String>();
		Map<String, List<ContactBean>> mMap = new HashMap<String, List<ContactBean>>();
		List<Integer> mPositions = new ArrayList<Integer>();
		
		// Sections are created in order of first appearance in the sorted list; each entry joins
		// the list of its section in mMap. Example: sorted keys "#", "AN", "BAI", "BO" give
		// sections [#, A, B] with sizes 1, 1 and 2.
		for (int i = 0; i < contactBeanList.size(); i++) {
		    String section = contactBeanList.get(i).getSortKey().substring(0, 1);
		    if(section.matches(FORMAT)){
			    if(mSections.contains(section)){
			    	mMap.get(section).add(contactBeanList.get(i));
			    }else {
			    	mSections.add(section);
			    	List<ContactBean> sectionList = new ArrayList<>();
			    	sectionList.add(contactBeanList.get(i));
			    	mMap.put(section, sectionList);
			    }//如果首字母section是字母
		    } else {
		    	if(mSections.contains("#")){
		    	    mMap.get("#").add(contactBeanList.get(i));
		    	}else{
		    		mSections.add("#");
		    	    List<ContactBean> sectionList = new ArrayList<>();
		    	    sectionList.add(contactBeanList.get(i));
		    	    mMap.put("#", sectionList);
		    	}//如不是字母
		    }
		}
		// Each position is the running total of the earlier sections' sizes, so sizes 1, 1 and 2
		// give positions 0, 1 and 2.
		int mPosition = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mPositions.add(mPosition);
			mPosition += mMap.get(mSections.get(i)).size();
		}
		// The view gets the flat sorted list, plus the section labels and their start offsets in
		// matching order.
		contactView.getFriendsSuccess(contactBeanList, mSections, mPositions);
	}

	/**
	 * Groups like getContactWithPlatform but takes the list in the order given. A "~" section
	 * holding one entry labelled with the new_friend string comes first, so the first letter
	 * section starts at offset 1.
	 */
	private void constructShowContactData(List<ContactBean> contactBeanList) {
		List<String> mSections = new ArrayList<String>();
		Map<String, List<ContactBean>> mMap = new HashMap<String, List<ContactBean>>();
		List<Integer> mPositions = new ArrayList<Integer>();
		
		mSections.add("~");
		List<ContactBean> sectionList = new ArrayList<>();
		ContactBean contact = new ContactBean();
		contact.setName(mContext.getResources().getString(R.string.new_friend));
		contact.setPhone("");
		sectionList.add(contact);
		mMap.put("~", sectionList);
		
		for (int i = 0; i < contactBeanList.size(); i++) {
		    String section = contactBeanList.get(i).getSortKey().substring(0, 1);
		    if(section.matches(FORMAT)){
			    if(mSections.contains(section)){
			    	mMap.get(section).add(contactBeanList.get(i));
			    }else {
			    	mSections.add(section);
			    	List<ContactBean> sectionList1 = new ArrayList<>();
			    	sectionList1.add(contactBeanList.get(i));
			    	mMap.put(section, sectionList1);
			    }//如果首字母section是字母
		    } else {
		    	if(mSections.contains("#")){
		    	    mMap.get("#").add(contactBeanList.get(i));
		    	}else{
		    		mSections.add("#");
		    	    List<ContactBean> sectionList1 = new ArrayList<>();
		    	    sectionList1.add(contactBeanList.get(i));
		    	    mMap.put("#", sectionList1);
		    	}//如不是字母
		    }
		}
		int mPosition = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mPositions.add(mPosition);
			mPosition += mMap.get(mSections.get(i)).size();
		}
	}


	/**
	 * Turns the contacts query result into a map keyed by phone number and hands it to mainView.
	 */
	private class BJAsyncQueryHanlder extends AsyncQueryHandler {
		public BJAsyncQueryHanlder(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty result is reported as a null map, not an empty one.
			if (cursor == null || cursor.getCount() == 0) {
				mainView.getContactSuccess(null);
				return;
			}
			Map<String, ContactBean> map = new HashMap<String, ContactBean>();
			cursor.moveToFirst();
			// Each row is visited by position; indices 1 and 2 follow the projection in
			// getContactData.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				String name = cursor.getString(1);
				String phone = cursor.getString(2);
				ContactBean contact = new ContactBean();
				contact.setName(name);
				contact.setPhone(phone);
				// Uses only the first character of the name; an empty or null name is grouped
				// under "#".
				contact.setSortKey(name == null || name.isEmpty() ? "#" : Pinyin.toPinyin(name.charAt(0)));
				contact.setIsFriend(false);

				// Keyed by the number as stored, so a later row with the same number replaces the
				// earlier one, and the same number written differently makes two entries. The
				// HashMap also drops the query's sort_key order.
				map.put(phone, contact);
			}

			// Closed once every row has been copied into a bean.
			cursor.close();

			mainView.getContactSuccess(map);
			super.onQueryComplete(token, cookie, cursor);
		}
	}

	/**
	 * Orders map entries by String.compareTo on their values' sort keys.
	 */
	private class ContactMapValueComparator implements
			Comparator<Map.Entry<String, ContactBean>> {
		@Override
		public int compare(Map.Entry<String, ContactBean> me1,
				Map.Entry<String, ContactBean> me2) {
			return me1.getValue().getSortKey()
					.compareTo(me2.getValue().getSortKey());
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty map; otherwise returns the values in
	 * sort-key order without their phone keys.
	 */
	private List<ContactBean> sortContactMapByValue(
			Map<String, ContactBean> oriMap) {
		if (oriMap == null || oriMap.isEmpty()) {
			return null;
		}

		List<ContactBean> sortedContactList = new ArrayList<ContactBean>();
		List<Map.Entry<String, ContactBean>> entryList = new ArrayList<Map.Entry<String, ContactBean>>(
				oriMap.entrySet());

		Collections.sort(entryList, new ContactMapValueComparator());

		Iterator<Map.Entry<String, ContactBean>> iter = entryList.iterator();
		Map.Entry<String, ContactBean> tmpEntry;

		while (iter.hasNext()) {
			tmpEntry = iter.next();
			sortedContactList.add(tmpEntry.getValue());
		}
		return sortedContactList;
	}

	/**
	 * Loads every locally stored Friend row; returns null when the query throws SQLException.
	 */
	private List<Friend> getFriendsData() {
		FriendDao friendDao = new FriendDao(mContext);

		List<Friend> friends = null;
		try {
			friends = friendDao.getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return friends;
	}

	public void getFriendsList() {
		// When the friend query fails, friends is null and nothing at all is sent to contactView.
		List<Friend> friends = getFriendsData();

		List<ContactBean> contacts = new ArrayList<ContactBean>();
		if (friends != null) {
			for (int i = 0; i < friends.size(); i++) {
				Friend tmpFriend = friends.get(i);
				ContactBean contact = new ContactBean();
				contact.setName(tmpFriend.getNickname());
				contact.setPhone(tmpFriend.getPhone());
				contact.setPhoto(tmpFriend.getAvatar());
				// Only the nickname's first character is converted, so each friend needs a
				// non-empty nickname.
				contact.setSortKey(Pinyin.toPinyin(tmpFriend.getNickname()
						.toCharArray()[0]));
				contact.setBiuId(tmpFriend.getBiuId());
				contact.setUserId(tmpFriend.getUserId());
				contact.setIsFriend(true);
				contacts.add(contact);

			}
			
			// Adds platform users found in the phone contacts as non-friends, skipping the current
			// user by biuId.
			ArrayList<Friend> usersList = AppInfoManager.getInstance().getPlatformUserInContact();
		    String currentBiuId = UserManager.getInstance().getUser().getBiuId();
			if (usersList != null) {
	            for (int i=0;i<usersList.size();i++) {
		            Friend tmpFriend = usersList.get(i);
		            if (!currentBiuId.equals(tmpFriend.getBiuId())) {
		            	ContactBean contact = new ContactBean();
		    			contact.setName(tmpFriend.getNickname());
		    			contact.setPhone(tmpFriend.getPhone());
		    			contact.setPhoto(tmpFriend.getAvatar());
		    			contact.setSortKey(Pinyin.toPinyin(tmpFriend.getNickname()
		    					.toCharArray()[0]));
		    			contact.setBiuId(tmpFriend.getBiuId());
		    			contact.setUserId(tmpFriend.getUserId());
		    			contact.setIsFriend(false);
		    			contacts.add(contact);
		            }
	            }
			}//添加通讯录中使用本平台的非好友
		    
			// Same sort-key ordering as getContactWithPlatform.
			Collections.sort(contacts, new Comparator<ContactBean>() {

				public int compare(ContactBean s, ContactBean sr) {
					return s.getSortKey().compareTo(sr.getSortKey());
				}
			});

			ArrayList<String> mSections = new ArrayList<String>();
			Map<String, List<ContactBean>> mMap = new HashMap<String, List<ContactBean>>();
			ArrayList<Integer> mPositions = new ArrayList<Integer>();
			int mPosition = 0;
			// The "~" section comes first with three placeholder entries, which count toward every
			// later position but are not added to contacts. Example: sorted keys "#", "AN", "BAI",
			// "BO" then give sections [~, #, A, B] and positions [0, 3, 4, 5].
			mSections.add("~");
			ArrayList<ContactBean> sectionList = new ArrayList<ContactBean>();
			ContactBean contact = new ContactBean();
			contact.setName(mContext.getResources().getString(R.string.new_friend));
			contact.setPhone("");
			ContactBean contact1 = new ContactBean();
			contact.setName(mContext.getResources().getString(R.string.new_friend));
			contact.setPhone("");
			ContactBean contact2 = new ContactBean();
			contact.setName(mContext.getResources().getString(R.string.new_friend));
			contact.setPhone("");
			sectionList.add(contact);
			sectionList.add(contact1);
			sectionList.add(contact2);
			mMap.put("~", sectionList);
			
			for (int i = 0; i < contacts.size(); i++) {
				String section = contacts.get(i).getSortKey().substring(0, 1);
				if (section.matches(FORMAT)) {
					if (mSections.contains(section)) {
						mMap.get(section).add(contacts.get(i));
					} else {
						mSections.add(section);
						List<ContactBean> sectionList1 = new ArrayList<>();
						sectionList1.add(contacts.get(i));
						mMap.put(section, sectionList1); 
					}// 如果首字母section是字母
				} else {
					if (mSections.contains("#")) {
						mMap.get("#").add(contacts.get(i));
					} else {
						mSections.add("#");
						List<ContactBean> sectionList1 = new ArrayList<>();
						sectionList1.add(contacts.get(i));
						mMap.put("#", sectionList1);
					}// 如不是字母
				}
			}
			for (int i = 0; i < mSections.size(); i++) {
				mPositions.add(mPosition);
				mPosition += mMap.get(mSections.get(i)).size();
			}	
			contactView.getFriendsSuccess(contacts, mSections, mPositions);
		}
	}
	
	public void getMyQrcode() {
		// Passes the raw JSON reply to searchView on success; failures are dropped.
		friendModel.getMyQrcode(new OnModelListener() {
			
			@Override
			public void doSuccess(String jsonData) {
				searchView.getMyQrcodeSuccess(jsonData);
			}
			
			@Override
			public void doFaided(String error) {
				
			}
			
			@Override
			public void doError(String error) {
				
			}
		});
	}
	
	public void makeFriendByQrCode(String qrCode) {
		// Only success is reported to searchView.
		friendModel.makeFriendByQrc(qrCode, new OnModelListener() {
			
			@Override
			public void doSuccess(String jsonData) {
				searchView.makeFriendByQrCodeSuccess();
			}
			
			@Override
			public void doFaided(String error) {
			}
			
			@Override
			public void doError(String error) {
				
			}
		});
	}

	public List<Friend> filterSubFriends(List<Friend> contactUsers) {
		// Returns null for a null or empty list. Otherwise it marks each user in place from a
		// local friend lookup, always marks the current user as not a friend, and returns a new
		// list holding the same objects in the same order.
		if(contactUsers==null||contactUsers.size()==0)return null;
		
		FriendDao dao = new FriendDao(mContext);
		String userId = UserManager.getInstance().getUser().getUserId();
		List<Friend> friends = new ArrayList<Friend>();
		for (int i = 0; i < contactUsers.size();i++) {
			Friend f = contactUsers.get(i);
            if (f.getUserId().equals(userId)) {
            	f.setIsFriend(false);
            }else{
            	f.setIsFriend(dao.isFriend(f.getUserId()));
            }
            friends.add(f);
		}
		
		return friends;
	}
	
	public void judgeFriends(List<User> contactUsers) {
		// Marks each user in place from the local friend table and returns nothing; unlike
		// filterSubFriends, it makes no exception for the current user and it needs mContext.
		if(contactUsers==null||contactUsers.size()==0)return;
		
		FriendDao dao = new FriendDao(mContext);
		for (int i = 0; i < contactUsers.size();i++) {
			User f = contactUsers.get(i);
            f.setIsFriend(dao.isFriend(f.getUserId()));
		}
	}
}
