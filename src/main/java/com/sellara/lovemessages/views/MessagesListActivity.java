/*
 * Shows love messages grouped into categories, chosen from an action-bar spinner or by swiping
 * across the list. A spinner selection loads that category's messages and replaces the list
 * adapter with one that swings in from the left or right. Ranking-backed categories (top ranking
 * and welcome) are fetched through the controller with a callback. Other categories load in a
 * background task. Tapping a message opens a sharing popup whose favorite, copy and share actions
 * feed back into the controller, analytics and the ad trigger count. Two tutorial balloons guide
 * the user from the welcome category through a first share.
 */
package com.sellara.lovemessages.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sellara.standardlibrary.models.encouragings.FriendlyAppEncouraging;
import br.com.sellara.standardlibrary.models.network.INetworkListener;
import br.com.sellara.standardlibrary.util.NetworkUtil;
import br.com.sellara.standardlibrary.views.activities.SellaraBaseActivity;
import br.com.sellara.standardlibrary.views.customs.GestureManager;
import br.com.sellara.standardlibrary.views.customs.IChangeGestureListener;

import com.sellara.lovemessages.R;
import com.sellara.lovemessages.controllers.MessagesController;
import com.sellara.lovemessages.controllers.OnRankingReceivedCallback;
import com.sellara.lovemessages.models.analytics.LoveMesssagesShareAnalyticsEvents;
import com.sellara.lovemessages.models.beans.TextMessage;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingLeftInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("NewApi")
public class MessagesListActivity extends SellaraBaseActivity {
	
	/**
	 * Direction codes for the list animation: PREVIOUS_PAGING swings the new list in from the left
	 * and NEXT_PAGING from the right.
	 */
	private static final int PREVIOUS_PAGING = 0;
	private static final int NEXT_PAGING = 1;
	
	/**
	 * Created in onCreate before any view setup, because the category list, preferences and
	 * message sources all come from it.
	 */
	protected MessagesController controller = null;

	private ActionBar actionBar = null;
	protected ListView messagesListView = null;
	private View emptyView = null;
	/**
	 * Scroll state restored after recreation; consumed by the first adapter set in
	 * setAdapterToMessagesList, then cleared so later category changes start at the top.
	 */
	private Parcelable listState = null;
	private GestureManager gesture = null;
	private LoadingViewManager loading = null;
	private TutorialViewManager welcomeTutorial = null;
	private TutorialViewManager topRankingTutorial = null;
	private SharingPopup sharingPopup;
	private Spinner categoriesSpinner;
	/**
	 * Spinner index of the category last loaded; -1 until the first load, so the first selection
	 * always passes the duplicate check and animates as NEXT_PAGING.
	 */
	private int currentPosition = -1;
	private static final String LIST_STATE_BUNDLE = "LIST_STATE_BUNDLE";
	public final static String WELCOME_TUTORIAL_LABEL = "WELCOME_TUTORIAL_LABEL";
	public static final String TOP_RANKING_TUTORIAL_LABEL = "TOP_RANKING_TUTORIAL_LABEL";
	/**
	 * Request code passed to the sharing popup; the result with this code ends the share flow in
	 * onActivityResult.
	 */
	public static final int RESULT_QUICK_SHARING = 333;
	/**
	 * Passed to every adapter built by createAdapter.
	 */
	protected boolean isCategoriesWithAuthor = true; 
	/**
	 * Handed to the ads controller when deciding whether an interstitial may follow a quick share.
	 */
	protected int interstitialTriggerRate = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		// The gesture manager maps a right-to-left swipe to the next spinner entry and a
		// left-to-right swipe to the previous one.
		controller = new MessagesController(this);
		this.gesture = new GestureManager(this, new IChangeGestureListener() {

			@Override
			public void onRightToLeftGesture() {
				goToNextCategory();
			}

			@Override
			public void onLeftToRightGesture() {
				goToPreviousCategory();
			}
		});
		initializeRevenueAdsInterfaces();
		// Views are built last because they need the controller, gesture manager and ads already
		// in place.
		initializeViews();
	}
	
	/**
	 * Order matters here. The tutorials must exist before the action bar, whose adapter asks
	 * whether the welcome tutorial is on. The spinner must exist before the list, whose first load
	 * selects a spinner entry.
	 */
	private void initializeViews(){
		loading = new LoadingViewManager(this);
		initializeWelcomeTutorialBalloon();
		initializeActionBar();
		initializeMessagesLists();
	}
	
	protected void initializeRevenueAdsInterfaces(){
		adsRevenueController.activateAdsBanner((ViewGroup) findViewById(R.id.bannerbox), getResources().getColor(R.color.banner_box));
		adsRevenueController.activateAdsInterstitial(getString(R.string.apikey_admob_interstitial));
		adsRevenueController.loadAds();
	}
	
	/**
	 * The spinner's selection listener is not called here; it reacts to selections made by the
	 * user or by selectCategory.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			case RESULT_QUICK_SHARING:
				// Hides the loading indicator that onSharing showed. The message and position
				// saved in onMessageItemClicked then count as shared.
				loading.hide();
				onMessageShared(controller.getLastUsedTextMessage(), controller.getLastUsedTextMessageListPosition());
				if(adsRevenueController.interstitialCanBeDisplayed(interstitialTriggerRate))
					showInterstitial();
			break;
		}
		
	}
	
	protected void showInterstitial(){
		adsRevenueController.showAdsInterstitial();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Any exception while reading the selected name, such as no selection making the list
		// lookup fail, leaves the stored preference unchanged.
		try{controller.savePreferredCategory(getSelectedCategoryName());}
		catch(Exception e){
		}
		// Unregisters the listener that showTopRankingTextMessages registers when offline, so it
		// does not fire while paused.
		removeNetwokListener(this, listener);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(messagesListView!=null && messagesListView.onSaveInstanceState()!=null){
			outState.putParcelable(LIST_STATE_BUNDLE, messagesListView.onSaveInstanceState());
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only stored here; it is applied once the next adapter is attached.
		listState = savedInstanceState.getParcelable(LIST_STATE_BUNDLE);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sets a 32-bit RGBA pixel format for the window.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	public Intent getSupportParentActivityIntent() {
		// The Up button is used to switch categories: the welcome list while the tutorial runs,
		// otherwise sent messages. No intent is returned, so no parent screen is opened from here.
		if (welcomeTutorial.isToShowTutorial()){
			selectCategory(R.string.welcome_messages_category);
		} else{
			selectCategory(R.string.sent_messages_category);
		}
		return null;
	}
	
	private void initializeActionBar(){
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// The custom spinner view replaces the title, which is hidden on the line above.
		actionBar.setCustomView(initializeActionBarNavigationSpinner());
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	private View initializeActionBarNavigationSpinner(){
		View spinnerLayout = initializeCategorySpinnerLayout();
		categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {					
				// A spinner restored after recreation reports its selection twice; the category
				// is loaded once, so the restored scroll position is not lost to a second load.
				if (position != currentPosition)
					onMessageCategoryClicked(position);					
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// The adapter is set after the listener, so the spinner's initial selection is delivered
		// to it.
		initializeMessagesCategoryAdapter();
		return spinnerLayout;
	}
	
	@SuppressWarnings("unchecked")
	private void initializeMessagesCategoryAdapter(){
		// The category list depends on whether the welcome tutorial is on. The same flag is passed
		// wherever a spinner position is turned into a name, so positions and names stay aligned.
		SpinnerAdapter spinnerAdapter = new CategoriesArrayAdapter(MessagesListActivity.this, controller.getAllCategories(welcomeTutorial.isToShowTutorial()));			
		categoriesSpinner.setAdapter(spinnerAdapter);			
	}
	
	private void onMessageCategoryClicked(int position){
		// Choosing a category while the welcome balloon is at its first step closes it; the top
		// ranking balloon is always closed.
		if (welcomeTutorial.getStep() == TutorialViewManager.STEP_1){
			hideWelcomeTutorial();
		}
		
		topRankingTutorial.hide();
		
		String category = controller.getAllCategories(welcomeTutorial.isToShowTutorial()).get(position);
		// The direction is computed before currentPosition is updated, because it compares the new
		// position against the old one.
		onCategoryChoosed(getListAnimationDirection(position), category);
		controller.saveCategoryAsVisited(category);
		currentPosition = position;
		analytics.sendEvent(((LoveMesssagesShareAnalyticsEvents)analytics.getAnalyticsEvents()).choose_category(category));
	}
	
	/**
	 * supress warning from android sdk Tool to set the popup heigth of the spinner default option.
	 * Catchs are suprressed when is not possible handle this in runtime.
	 * @return layout
	 */
	@SuppressWarnings("unchecked")
	private View initializeCategorySpinnerLayout(){
		// The spinner's popup window is reached through its private field mPopup and limited to
		// 70% of the screen height; for a 1920-pixel-tall display that gives 1344 pixels.
		View spinnerLayout = getLayoutInflater().inflate(R.layout.custom_actionbar_spinner, null);
		categoriesSpinner = (Spinner) spinnerLayout.findViewById(R.id.categories_spinner);
		try {
		    Field popup = Spinner.class.getDeclaredField("mPopup");
		    popup.setAccessible(true);
		    ListPopupWindow popupWindow = (ListPopupWindow) popup.get(categoriesSpinner);
		    Display display = getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    popupWindow.setHeight((int) (size.y * 0.7));
		} catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException error) {}
		return spinnerLayout;
	}
	
	public void onMessageShared(TextMessage message, int listPosition){
		//All shares mechanisms must adds to sent message category. So, is the central point to do that...
		controller.addSentMessage(message);
		// The list item at listPosition gets the sent message's timestamp, and the adapter is
		// redrawn. The adapter is always an AnimationAdapter because setAdapterToMessagesList is
		// the only place that sets a non-null one.
		if (messagesListView.getAdapter() != null){
			TextMessage adapterMessage = (TextMessage) messagesListView.getAdapter().getItem(listPosition); //Reference by position
			adapterMessage.setTimestamp(message.getTimestamp()); //Define the time stamp of the message sent.
			((AnimationAdapter)messagesListView.getAdapter()).notifyDataSetChanged();
		}
		encouraging.increment(MessagesListActivity.this);
		incrementInterstitialTriggerCount();
		// The sent message was added first, so when the tutorial has not reached STEP_3,
		// welcomeTutorialWhenResume finds the sent list non-empty and turns the tutorial off.
		doTutorialFinalStep();
		welcomeTutorialWhenResume();
	}
	
	public void onFavorite(TextMessage message){
		// Toggles the favorite: an unfavorited message is added and a favorited one removed. The
		// analytics event carries the new state.
		boolean isFavorited = controller.isFavorite(message);
		if (!isFavorited){
			controller.addFavorite(message);
		} else {
			controller.removeFavorite(message);
		}
		if (messagesListView.getAdapter() != null){
			((AnimationAdapter)messagesListView.getAdapter()).notifyDataSetChanged();
		}
		incrementInterstitialTriggerCount();
		LoveMesssagesShareAnalyticsEvents events = ((LoveMesssagesShareAnalyticsEvents)analytics.getAnalyticsEvents());
		String uuid = message.getRank().getUuid();
		analytics.sendEvent(events.favorite(uuid, !isFavorited));
	}
	
	public void showSharingPopup(TextMessage message){
		// The popup is built once and reused. Its callbacks route favorite, copy, share and
		// dismiss back into this activity.
		if(sharingPopup == null){
			sharingPopup = new SharingPopup(MessagesListActivity.this, RESULT_QUICK_SHARING, new SharingPopupListener() {
				
				@Override
				public void onClickFavorite(TextMessage message) {
					onFavorite(message);				
				}
				
				@Override
				public void onClickCopy(TextMessage message) {
					onCopied(message);
				}
				
				@Override
				public void onClickShare(TextMessage message, String nameAppSharing) {										
					onSharing(message, nameAppSharing);
					
				}

				@Override
				public void onDismiss() {
					onPopupDismiss();										
				}
			});
		}
		// The second argument is false while either tutorial balloon is on screen.
		sharingPopup.show(message, !welcomeTutorial.isVisible() && !topRankingTutorial.isVisible());
	}
	
	private void onPopupDismiss(){
		hideWelcomeTutorial();
	}
	
	private void onSharing(TextMessage message, String nameAppSharing){
		// The loading indicator stays up until onActivityResult receives RESULT_QUICK_SHARING and
		// hides it.
		loading.show(getString(R.string.loading_sharing_message));
		LoveMesssagesShareAnalyticsEvents events = ((LoveMesssagesShareAnalyticsEvents)analytics.getAnalyticsEvents());
		String uuid = message.getRank().getUuid();
		analytics.sendEvent(events.share(uuid, nameAppSharing));
	}
	
	private void onCopied(TextMessage message){
		Toast.makeText(MessagesListActivity.this, getString(R.string.copied_clipboard), Toast.LENGTH_LONG).show();
		// Copying counts as a share. It uses the list position saved when the item was tapped,
		// then sends a clipboard analytics event.
		onMessageShared(message, controller.getLastUsedTextMessageListPosition());
		if (messagesListView.getAdapter() != null){
			((AnimationAdapter)messagesListView.getAdapter()).notifyDataSetChanged();
		}
		LoveMesssagesShareAnalyticsEvents events = ((LoveMesssagesShareAnalyticsEvents)analytics.getAnalyticsEvents());
		String uuid = message.getRank().getUuid();
		analytics.sendEvent(events.clipboard(uuid));
	}
	
	private void initializeWelcomeTutorialBalloon(){
		// Null checks make repeat calls reuse the existing managers. Each manager is keyed by its
		// own label.
		if(welcomeTutorial == null)
			welcomeTutorial = new TutorialViewManager(this, this.getWindow(), WELCOME_TUTORIAL_LABEL);
		if(topRankingTutorial == null)
			topRankingTutorial = new TutorialViewManager(this, this.getWindow(), TOP_RANKING_TUTORIAL_LABEL);
	}
	
	private void initializeMessagesLists(){		
		// Runs its setup only once, while the list view is still unset.
		if (messagesListView == null){
			messagesListView = (ListView) findViewById(R.id.messages_list_view);
			messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {					
					onMessageItemClicked((TextMessage) messagesListView.getAdapter().getItem(position), position);					
				}
			});

			messagesListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The gesture manager's result is returned, so touches it does not consume
					// still reach the list for scrolling and item clicks.
					return gesture.onTouchEvent(event);
				}
			});

			emptyView = findViewById(R.id.empty_view);
			emptyView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gesture.onTouchEvent(event);
					// Always returns true so the empty view keeps receiving the rest of each touch
					// sequence, letting swipes change category even when there is no list to
					// touch.
					return true;
				}
			});
			
			// Selecting a spinner entry starts the actual load through the spinner's selection
			// listener.
			loadFirstMessageListContent();			
		}
	}
	
	private void loadFirstMessageListContent(){
		if (welcomeTutorial.isToShowTutorial()){
			selectCategory(R.string.welcome_messages_category);
		} else {
			selectCategory(controller.getPreferredCategory());
		}
	}
	
	private void loadTopRankingMessages(int rankingSize, OnRankingReceivedCallback callback){		
		// Clears the current list and empty view and shows the loading indicator before the
		// controller is asked for the ranking.
		messagesListView.setAdapter(null);
		hideEmptyView();
		loading.show(getString(R.string.loading_messages));		
		controller.getGlobalRanking(rankingSize, callback);
	}
	
	private void loadTopRankingCategory(final int direction){
		// Asks for the top 100 ranked messages. The answer is applied on the UI thread only if the
		// top ranking category is still selected.
		loadTopRankingMessages(100, new OnRankingReceivedCallback() {
			
			@Override
			public void OnRankingReceived(final List<TextMessage> importedRanking) {
				
				MessagesListActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(isCategorySelected(R.string.top_ranking_category))
							showTopRankingTextMessages(direction, importedRanking);	
					}
				});
				
			}
		});
	}
	
	private void loadWelcomeMessages(final int direction){
		
		// Asks for the top 20 ranked messages for the welcome category.
		loadTopRankingMessages(20, new OnRankingReceivedCallback() {
			
			@Override
			public void OnRankingReceived(final List<TextMessage> importedRanking) {
				
				MessagesListActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// As with the top ranking, an answer that comes after the user has moved
						// to another category is dropped.
						if (!isCategorySelected(R.string.welcome_messages_category))
							return;
						
						// With no ranking data, the welcome category falls back to local messages
						// loaded by name through LoadMessagesTask.
						if (importedRanking == null || importedRanking.isEmpty()){
							new LoadMessagesTask(getString(R.string.welcome_messages_category), direction).execute();
						} else {
							setAdapterToMessagesList(importedRanking, direction);
							loading.hide();
						}
						
						// The first welcome balloon is shown once the welcome content has been
						// handled.
						if (welcomeTutorial.getStep() == TutorialViewManager.STEP_1){
							welcomeTutorial.showBallon(TutorialViewManager.STEP_1);
						}
					}
					
				});
				
			}
		});		
		
		
	}
	
	private void showTopRankingTextMessages(int direction, List<TextMessage> importedRanking){
		loading.hide();
		
		// An empty ranking gets a message that depends on connectivity. When offline, a network
		// listener is registered so the ranking reloads once the network returns.
		if (importedRanking.isEmpty()){
			if (NetworkUtil.isNetworkAvailable(MessagesListActivity.this))
				showEmptyView(R.string.empty_list_text_server_fail);
			else {
				showEmptyView(R.string.empty_list_text_net_off);
				startTopRankingNetworkListener();
			}
		}
		else if (topRankingTutorial.isToShowTopRankingTutorial() ){
			topRankingTutorial.showTutorialBalloon(R.string.top_ranking_tutorial, R.drawable.balloon_first, 15,0,false);
			topRankingTutorial.turnTopRankingTutorialOff();
		}
		
		// The adapter is set even for an empty list, which lets the list display the empty view.
		setAdapterToMessagesList(importedRanking, direction);
	}
	
	private void startTopRankingNetworkListener(){
		addNetwokListener(this, listener);
	}
	
	private void showEmptyView(int stringResId){
		emptyView.setVisibility(View.VISIBLE);
		// Registers the empty view with the list so the list shows it whenever its adapter has no
		// items.
		messagesListView.setEmptyView(emptyView);
		((TextView) emptyView.findViewById(R.id.empty_text)).setText(stringResId);
	}
	
	private void hideEmptyView(){
		emptyView.setVisibility(View.GONE);
		messagesListView.setEmptyView(null);
	}
	
	private void showWelcomeTutorialFinalStep(){
		// Final tutorial step: it enables the sent messages category, rebuilds the spinner adapter
		// to include it, and loads the sent messages animating as NEXT_PAGING.
		welcomeTutorial.showBallon(TutorialViewManager.STEP_3);
		controller.activateSentMessagesCategory();
		initializeMessagesCategoryAdapter();
		new LoadMessagesTask(getString(R.string.sent_messages_category), NEXT_PAGING).execute();
		categoriesSpinner.setPrompt(getString(R.string.sent_messages_category));
	}
	
	private void hideWelcomeTutorial(){
		welcomeTutorial.hide();
	}
	
	private void welcomeTutorialWhenResume(){
		// After a share, a non-empty sent list ends the tutorial unless it is at STEP_3. At STEP_3
		// the final step is shown instead.
		if(!controller.getSentMessages().isEmpty() && welcomeTutorial.getStep() != TutorialViewManager.STEP_3){
			welcomeTutorial.turnOff();	
		}
		
		else if(welcomeTutorial.getStep() == TutorialViewManager.STEP_3){
			showWelcomeTutorialFinalStep();
		}
		
	}
	
	private void incrementInterstitialTriggerCount(){
		// Skipped while no ads controller is present.
		if(adsRevenueController!=null)
		adsRevenueController.incrementInterstitialTriggerCount();
	}
	private void doTutorialFinalStep(){
		// A share made while the tutorial is on moves it to STEP_3, which
		// welcomeTutorialWhenResume then acts on.
		if (welcomeTutorial.isToShowTutorial()){
			welcomeTutorial.setStep(TutorialViewManager.STEP_3);
		}
		hideWelcomeTutorial();
	}
	
	private void selectCategory(String categoryString){
		// The name is looked up in the same category list the adapter shows; a name not in that
		// list gives index -1, which is passed on to setSelection.
		categoriesSpinner.setSelection(controller.getAllCategories(welcomeTutorial.isToShowTutorial()).indexOf(categoryString));
	}
	
	private void selectCategory(int categoryStringResId){
		selectCategory(getString(categoryStringResId));
	}
	
	/**
	 * Used to drop asynchronous results for a category the user has already left. A failed lookup
	 * of the selected name counts as not selected.
	 */
	private boolean isCategorySelected(int categoryStringResId){
		boolean selected = false;
		try{
			selected = getSelectedCategoryName().equals(getString(categoryStringResId));
		} catch (Exception exception) {
			selected = false;
		}
		return selected;
	}

	private String getSelectedCategoryName() throws Exception{
		return controller.getAllCategories(welcomeTutorial.isToShowTutorial()).get(categoriesSpinner.getSelectedItemPosition());			
	}
	
	private void onCategoryChoosed(int direction, String category){
		// Top ranking and welcome are served from the network ranking; every other name, including
		// sent, random and favorites, goes through LoadMessagesTask.
		if (category.equals(getString(R.string.top_ranking_category))) {
			loadTopRankingCategory(direction);
		}
		else if (category.equals(getString(R.string.welcome_messages_category))) {
			loadWelcomeMessages(direction);
		}
		else
			new LoadMessagesTask(category, direction).execute();
	}
	
	protected void onMessageItemClicked(TextMessage message, int position){
		// While the welcome tutorial is on, tapping a message advances it to STEP_2.
		if(welcomeTutorial.isToShowTutorial()){
			welcomeTutorial.setStep(TutorialViewManager.STEP_2);
			welcomeTutorial.showBallon(TutorialViewManager.STEP_2);
		}

		// The message and position are stored so the share result and copy actions can find them
		// after the popup or another activity returns.
		controller.saveLastUsedTextMessage(message);
		controller.saveLastUsedTextMessageListPosition(position);
		showSharingPopup(message);
	}
	
	private void setAdapterToMessagesList(List<TextMessage> messages, int direction){
		AnimationAdapter animationAdapter;
		BaseAdapter adapter;
		adapter = createAdapter(messages);

		// PREVIOUS_PAGING swings the list in from the left; any other value swings it in from the
		// right.
		if (direction == PREVIOUS_PAGING){
			animationAdapter = new SwingLeftInAnimationAdapter(adapter);
			animationAdapter.setAbsListView(messagesListView);
			messagesListView.setAdapter(animationAdapter);
		} else {
			animationAdapter = new SwingRightInAnimationAdapter(adapter);
			animationAdapter.setAbsListView(messagesListView);
			messagesListView.setAdapter(animationAdapter);
		}

		// The saved scroll state is applied after the adapter is attached and then cleared, so
		// only the first load after recreation restores it.
		if (listState != null){
			messagesListView.onRestoreInstanceState(listState);
			listState = null;
		}

	}

	/**
	 * Overridable point for building the inner adapter that the animation adapter wraps.
	 */
	protected BaseAdapter createAdapter(List<TextMessage> messages){
		MessagesListAdapter adapter = new MessagesListAdapter(messages, MessagesListActivity.this);
		adapter.withAuthor(isCategoriesWithAuthor);
		return adapter;
	}

	private List<TextMessage> getCategoryContent(String category){
		List<TextMessage> categoryMessages;
		// Sent, random and favorite categories have dedicated sources; random takes 10 messages.
		// Any other name is read by category and sorted by content rank.
		if (category.equals(getString(R.string.sent_messages_category))){
			categoryMessages = controller.getSentMessages();
		} else if (category.equals(getString(R.string.random_messages_category))) {
			categoryMessages = controller.getRandomMessages(10);
		} else if (category.equals(getString(R.string.favorite_messages_category))){
			categoryMessages = controller.getFavoriteMessages();
		}else {
			categoryMessages = controller.getMessagesByCategory(category);
			controller.sortMessagesByContentRank(categoryMessages);
		}
		return categoryMessages;
	}
	
	/**
	 * Moving to a lower index animates as PREVIOUS_PAGING and anything else as NEXT_PAGING. For
	 * example, going from position 3 to 1 gives PREVIOUS_PAGING, and the first load from -1 to 0
	 * gives NEXT_PAGING.
	 */
	private int getListAnimationDirection(int position){
		int direction;
		if (position < currentPosition)
			direction = PREVIOUS_PAGING;
		else if(position > currentPosition)
			direction = NEXT_PAGING;
		else
			direction = NEXT_PAGING;
		
		return direction;
	}
	
	private void goToNextCategory(){
		// Stops at the last entry: with 5 categories and entry 4 selected, a swipe does nothing.
		if(categoriesSpinner.getSelectedItemPosition() < categoriesSpinner.getCount() - 1)
			categoriesSpinner.setSelection(categoriesSpinner.getSelectedItemPosition() + 1);
	}
	
	private void goToPreviousCategory(){
		// Stops at the first entry, so swiping from position 0 leaves the selection unchanged.
		if(categoriesSpinner.getSelectedItemPosition() > 0)
			categoriesSpinner.setSelection(categoriesSpinner.getSelectedItemPosition() - 1);
	}

	/**
	 * Registers the rate, share and friendly-app encouragements through the base activity's
	 * methods on a background thread.
	 */
	private class InitializeEncouraginsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			addRateEncouraging(R.string.custom_rate_encouraging_message, 
					R.string.custom_rate_encouraging_call_to_action, 
					R.string.custom_rate_encouraging_ok, 
					R.string.custom_rate_encouraging_cancel, 
					7);
			
			addShareEncouraging(R.drawable.default_icon_share, 
					R.string.default_share_app_encouraging_title, 
					R.string.default_share_app_encouraging_message, 
					R.string.default_share_app_encouraging_call_to_action, 
					R.string.default_share_app_encouraging_ok, 
					R.string.default_share_app_encouraging_cancel, 
					14);
			
			addFriendlyEncouraging(FriendlyAppEncouraging.FRIENDLY_APPS_LOVE, 28);
			return null;
		}
	}

	/**
	 * Loads one category's messages off the UI thread. The list is cleared and loading shown
	 * before the work starts, and the result is applied on the UI thread afterwards.
	 */
	private class LoadMessagesTask extends AsyncTask<Void, Void, List<TextMessage>> {

		private String category = null;
		private int direction;

		public LoadMessagesTask(String category, int direction) {
			this.category = category;
			this.direction = direction;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			messagesListView.setAdapter(null);
			hideEmptyView();
			loading.show(getString(R.string.loading_messages));
		}

		@Override
		protected void onPostExecute(List<TextMessage> messages) {
			loading.hide();
			// An empty result still gets an adapter, so the empty view registered here is
			// displayed by the list.
			if (messages.isEmpty()){
				showEmptyView(R.string.empty_list_text);
			}
			setAdapterToMessagesList(messages, direction);
		}

		@Override
		protected List<TextMessage> doInBackground(Void... v) {
			return getCategoryContent(category);
		}

	}
	
	/**
	 * Registered only after an offline top ranking load. When the network returns, it reloads the
	 * ranking if that category is still selected.
	 */
	INetworkListener listener = new INetworkListener() {
		
		@Override
		public void onNetworkOn() {
			MessagesListActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(isCategorySelected(R.string.top_ranking_category))
						loadTopRankingCategory(NEXT_PAGING);
					
				}
			});					
		}
		
		@Override
		public void onNetworkOff() {
			// Nothing to do.
			
		}
	};

	@Override
	protected void initializeEncouragins() {
		// Runs the encouragement setup in InitializeEncouraginsTask so it does not block the UI
		// thread.
		new InitializeEncouraginsTask().execute();
	}
	
	@Override
	protected void addListeners() {
		
	}
}
