/*
 * Runs the main chat wall: onCreate wires the views, a paged MessageAdapter with a
 * ScrollToBottomHelper, and a WallViewModel whose loading, address, empty-state and message
 * streams drive the UI, while ChatRepository results and locations arrive as single-use events. A
 * chat is chosen by location on or off plus an optional tag; switching either, or opening from a
 * notification, clears the list and reconfigures the view model. Notification extras (message key,
 * tag, location) are applied once, guarded by chatInitialConsumed, which is saved with the dialog
 * flags across recreation. Long-press selection opens an action mode whose menu depends on the
 * single selected message's author and status.
 */
package com.obdero.allavel;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.RecyclerView;

import app.chat2.BaseAuthActivity;
import app.chat2.ConfirmActionDialogFragment;
import app.chat2.ConfirmDialogFragment;
import app.chat2.ServiceLocator;

import app.chat.MessageAdapter;
import app.chat.ScrollToBottomHelper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obdero.allavel.authentication.AuthRepository;
import com.obdero.allavel.components.LoadingMask;
import com.obdero.allavel.components.chat.MessageInputView;
import com.obdero.allavel.report.BlockUserActivity;
import com.obdero.allavel.settings.SettingsActivity;

import app.allavel.AppLogger;
import app.allavel.ChatRepository;
import app.allavel.LocationState;
import app.allavel.ReplyNotificationChannel;
import app.allavel.SingleUseValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.location.LocationTracker;
import app.location.LocationUtils;

import chat.model.ChatMessage;
import chat.model.ErrorCode;
import chat.model.GeoPoint;
import chat.model.MessageStatus;
import chat.model.OperationResult;
import chat.model.MessagePayload;

import viewmodel.LoadingState;
import viewmodel.WallViewModel;

public class WallActivity extends BaseAuthActivity implements TagDialogFragment.TagListener, LocationDialogFragment.LocationListener,
		ConfirmationDeleteDialog.ConfirmDeleteListener {

	/**
	 * Hours a last known location counts as fresh in updateLoadingState when deciding whether the
	 * loading mask can be hidden.
	 */
	private static final int DEFAULT_NEAR_LOCATION_HOURS = 6;

	/**
	 * Request code handed to the Play services error dialog in onLocationStateChanged.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9001;
	/**
	 * Only this request code is handled in onRequestPermissionsResult; notification permission
	 * results are ignored there.
	 */
	private static final int LOCATION_PERMISSION_REQUEST_CODE = 9002;
	private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 9003;

	private static void scrollViewBy(View view, int yDiff) {
		view.scrollBy(0, yDiff);
	}

	/**
	 * Layout listener for the message list. When the bottom edge moves up, as when the list
	 * shrinks, the content is scrolled by the same amount after 50 ms so the items at the lower
	 * edge stay in view; e.g. obottom 1800 and bottom 1200 scroll by 600. Growing or unchanged
	 * layouts give diff <= 0 and do nothing.
	 */
	private static void scrollToBottomOnLayout(View rv, int left, int top, int right, int bottom, int oleft, int otop, int oright, int obottom) {
		int diff = obottom - bottom;
		if (diff > 0) {
			rv.postDelayed(() -> scrollViewBy(rv, diff), 50L);
		}
	}

	private WallViewModel viewModel;
	private ScrollToBottomHelper listController;
	private MessageAdapter messageAdapter;
	private FloatingActionButton fab;
	/**
	 * Registered as a field initializer because registerForActivityResult must run before the
	 * activity is started; results go to onLocationSettingsResult.
	 */
	private final ActivityResultLauncher<IntentSenderRequest> locationSettingsLauncher =
			registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), this::onLocationSettingsResult);
	private TextView addressText;
	private ImageButton mapButton;
	private ImageView errorIcon;
	private ImageView emptyIcon;
	private ImageView locationIcon;
	private ChatRepository chatRepository;
	private MessageInputView inputView;
	private String currentUserId;
	private LoadingMask loadingMask;
	private ActionMode actionMode;
	/**
	 * Set while a location permission request or settings prompt is open so repeated repository
	 * errors don't stack prompts; cleared when that result comes back.
	 */
	private boolean locationDialogShown;
	/**
	 * Limits the notification-permission rationale dialog to one showing; saved across recreation.
	 */
	private boolean notificationRationaleShown;
	/**
	 * True once the notification's chat, key and location have been applied or overridden by the
	 * user; it stops recreation from re-reading the launch extras and ends the
	 * notification-location distance check.
	 */
	private boolean chatInitialConsumed;
	/**
	 * Location carried by the opening notification; while not consumed it is compared against the
	 * next location fix.
	 */
	private GeoPoint notificationLocation;
	private String messageKey;
	private String messageTag;

	/**
	 * Submitting empty paging data blanks the list at once, before the view model delivers the
	 * newly chosen chat.
	 */
	private void clearMessages() {
		messageAdapter.submitData(getLifecycle(), PagingData.empty());
	}

	private void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	private void onFabClick(View view) {
		scrollToNewest();
	}

	private void copySelectedMessages() {
		// The returned count drives both the plural form and the number shown in the toast.
		int count = messageAdapter.copyMessages(this, true);

		String msg = getResources().getQuantityString(R.plurals.message_count_success, count, count);
		AppUtils.showToast(this, msg);
	}

	@Override
	public void onConfirm(boolean delete) {

		// Delete is only offered for a single selection (see onSelectionChanged), so index 0 is
		// the target. Only SERVER_DISCONNECTED keeps the action mode open; any other result,
		// including null, ends it.
		ChatMessage message = messageAdapter.getSelectedMessages().get(0);
		ErrorCode result = chatRepository.deleteMessage(message.getMessageId(), delete);

		if (result == ErrorCode.SERVER_DISCONNECTED) {
			AppUtils.showToast(this, R.string.message_failed);
		}
		else {
			finishActionMode();
		}
	}

	private void confirmDelete() {
		showDialog(ConfirmationDeleteDialog.newInstance());
	}

	/**
	 * Quoting, like blocking, is refused when isBeforeHours(timestamp, 24) holds for the message;
	 * otherwise its id, text and author become the input view's quote.
	 */
	private void quoteSelectedMessage() {
		ChatMessage message = messageAdapter.getSelectedMessages().get(0);
		if (AppUtils.DateUtils.isBeforeHours(message.getTimestamp(), 24)) {
			AppUtils.showToast(this, getString(R.string.quote_error));
			return;
		}
		MessagePayload quote = new MessagePayload(message.getMessageId(), message.getText(), message.getAuthor());
		inputView.setQuote(quote, currentUserId);
	}

	/**
	 * An empty grantResults array passes as granted; onRequestPermissionsResult handles the empty
	 * case before calling this.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A notification location only counts until a location fix, a tag change or a location toggle
	 * marks the launch state consumed.
	 */
	private boolean isNotificationLocationPending() {
		return !chatInitialConsumed && notificationLocation != null;
	}

	/**
	 * A successful settings change is passed back to the repository through onErrorResolved with
	 * LOCATION_SETTINGS; a cancellation turns location off for this chat.
	 */
	private void onLocationSettingsResult(ActivityResult result) {
		// Clearing the flag first lets the next LOCATION_SETTINGS error prompt again.
		locationDialogShown = false;
		if (result.getResultCode() == RESULT_OK) {
			chatRepository.onErrorResolved(ErrorCode.LOCATION_SETTINGS);
		}
		else {
			AppUtils.showToast(this, R.string.location_settings_cancelled);
			onLocationToggled(false);
		}
	}

	private void onAddressChanged(Address newAddress) {
		updateLocationLabel();
	}

	private void updateEmptyIcon(Boolean hasMessages) {
		emptyIcon.setVisibility(hasMessages ? View.GONE : View.VISIBLE);
	}

	private void updateMessages(PagingData messages) {
		messageAdapter.submitData(getLifecycle(), messages);
	}

	private void requestNotificationPermission() {
		requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE);
	}

	private void onErrorDialogDismissed(DialogInterface dialog) {
		finish();
	}

	/**
	 * Any of the three loading flags starts with the mask shown, then location knowledge can lift
	 * it. Nearby loading keeps the mask only without a last known location or while a notification
	 * location is pending. Location loading, when a current location exists and the chat isn't
	 * disabled, overrides that: the mask stays only if the last known location is missing, older
	 * than DEFAULT_NEAR_LOCATION_HOURS or not near the current one. E.g. loadingLocation with a
	 * nearby 2-hour-old fix hides the mask.
	 */
	private void updateLoadingState(LoadingState loadingModel) {

		boolean loadingChat = loadingModel.isLoadingChat();
		boolean loadingLocation = loadingModel.isLoadingLocation();
		boolean loadingNearby = loadingModel.isLoadingNearby();

		boolean loading;
		if (loadingChat || loadingLocation || loadingNearby) {
			loading = true;

			if (loadingNearby) {
				loading = LocationTracker.getLastKnownLocation() == null || isNotificationLocationPending();
			}

			if (loadingLocation) {
				boolean chatDisabled = viewModel.getChatConfig().getState().isDisabled();

				Location currentLocation = LocationTracker.getCurrentLocation();
				if (currentLocation != null && !chatDisabled) {

					Location lastKnownLocation = LocationTracker.getLastKnownLocation();

					loading = lastKnownLocation == null || AppUtils.DateUtils.isOlderThanHours(lastKnownLocation.getTime(), DEFAULT_NEAR_LOCATION_HOURS) ||
							!LocationUtils.isNearby(currentLocation, lastKnownLocation);
				}
			}
		}
		else {
			loading = false;
		}

		if (loading) {
			// show() is only called when the mask isn't already visible, so repeated loading
			// states don't restart it.
			if (loadingMask.getVisibility() != View.VISIBLE) {
				loadingMask.show();
			}
		}
		else {
			loadingMask.hide();
		}
	}

	private void onLocationButtonClick(View view) {
		// The address label opens the map only while the map button is shown, i.e. when there is a
		// location to display.
		if (mapButton.getVisibility() == View.VISIBLE) {
			openMap(view);
		}
	}

	private void onLocationResult(SingleUseValue<Location> event) {
		// A null event only refreshes the label; a null claim means no new location, so nothing
		// else runs.
		if (event == null) {
			updateLocationLabel();
			return;
		}
		Location location = event.claim();
		if (location == null) {
			return;
		}
		// A new location can change the chat, so the quote and selection are dropped, the
		// notification distance is checked before the launch state is marked consumed, and the
		// jump button is hidden.
		updateLocationLabel();
		inputView.clearQuote();

		finishActionMode();
		checkNearNotificationLocation(location);

		viewModel.onLocationReceived();

		fab.setVisibility(View.INVISIBLE);

		chatInitialConsumed = true;
	}

	/**
	 * Drives the contextual action bar from the adapter's selection count: zero ends it, otherwise
	 * it is started once and retitled with the count.
	 */
	private void onSelectionChanged(int count) {

		if (count == 0) {
			finishActionMode();
			return;
		}

		if (actionMode == null) {
			actionMode = startSupportActionMode(actionModeCallback);
		}

		// startSupportActionMode can return null, in which case the selection gets no menu.
		if (actionMode == null) {
			return;
		}

		actionMode.setTitle(String.valueOf(count));

		LoadingState state;

		state = viewModel.getLoadingState().getValue();

		// No actions while the chat is still loading
		if (state == null || state.isLoadingNearby() || state.isLoadingChat() || state.isLoadingLocation()) {
			return;
		}

		// Per-message actions need exactly one selection. Resend is then always shown; for the
		// user's own message details need DELIVERED or SENT and delete is hidden once DELIVERED;
		// for others' messages block is offered unless the author id is the null UUID. Copy keeps
		// the visibility it was inflated with.
		boolean showResend = false;
		boolean showDetails = false;
		boolean showDelete = false;
		boolean showBlock = false;
		if (count == 1) {
			showResend = true;
			ArrayList<ChatMessage> messages = messageAdapter.getSelectedMessages();
			if (!messages.isEmpty()) {
				ChatMessage message = messages.get(0);
				String userId = message.getAuthor().getId();

				if (userId.equals(currentUserId)) {
					MessageStatus status = message.getStatus();
					showDetails = status == MessageStatus.DELIVERED || status == MessageStatus.SENT;
					showDelete = status != MessageStatus.DELIVERED;
				}
				else {
					showBlock = !AppUtils.isNullUuid(userId);
				}

			}
		}
		actionMode.getMenu().findItem(R.id.resend_message).setVisible(showResend);
		actionMode.getMenu().findItem(R.id.info_mes).setVisible(showDetails);
		actionMode.getMenu().findItem(R.id.delete_mes).setVisible(showDelete);
		actionMode.getMenu().findItem(R.id.block_user).setVisible(showBlock);
	}

	private void openMap(View v) {
		AppUtils.startActivity(this, MapActivity.class, false);
	}

	private void requestLocationPermission() {
		requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				LOCATION_PERMISSION_REQUEST_CODE);
	}

	/**
	 * A granted permission skips everything. When Android asks for a rationale, a confirm dialog
	 * whose action re-requests the permission is shown at most once, as the flag survives
	 * recreation; otherwise the system prompt is requested directly.
	 */
	private void requestNotificationPermissionIfNeeded() {

		if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {

			// Show a notice that permission is needed
			if (notificationRationaleShown) {
				return;
			}
			showDialog(ConfirmActionDialogFragment.newInstance().setConfirmAction(this::requestNotificationPermission));
			notificationRationaleShown = true;
		}
		else {
			requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE);
		}
	}

	/**
	 * Scrolls through scrollToEdge(false) and hides the jump button, since the list now sits at
	 * that end.
	 */
	private void scrollToNewest() {
		listController.scrollToEdge(false);
		fab.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the header label from the chat's tag and location mode. No tag with location off
	 * shows the error state and returns. Otherwise a tag gives '#tag', plus ' - ' when location is
	 * on; location mode then appends the first comma-separated part of the address line, e.g. tag
	 * food with line 'Alpha, Beta' gives '#food - Alpha'. With no fix at all the label becomes the
	 * getting-location text, dropping the tag.
	 */
	private void updateLocationLabel() {

		String address = "";
		int iconVisibility = View.GONE;
		int mapVisibility = View.INVISIBLE;

		LocationState state = viewModel.getChatConfig().getState();
		String tag = state.getTag();

		boolean locationOn = state.isLocationOn();

		if (tag == null && !locationOn) {
			addressText.setText(R.string.location_permission_required);
			addressText.setTextColor(getResources().getColor(R.color.errorColor, getTheme()));
			mapButton.setVisibility(View.INVISIBLE);
			errorIcon.setVisibility(View.VISIBLE);
			locationIcon.setVisibility(View.GONE);
			return;
		}

		if (tag != null) {
			address = '#' + tag + (locationOn ? " - " : "");
		}

		if (locationOn) {
			Location location = LocationTracker.getCurrentLocation();
			if (location == null) {
				location = LocationTracker.getLastKnownLocation();
				if (location == null) {
					address = getString(R.string.getting_location);
				}
				else {
					mapVisibility = View.VISIBLE;
					try {
						// Any failure reading the address, such as no address yet, falls back to
						// the getting-address text.
						address += viewModel.getAddress().getValue().getAddressLine(0).split(",")[0];
					}
					catch (Exception e) {
						address += getString(R.string.getting_address);
					}

					// Only this last-known-location path gives the label the primary colour and
					// the location icon.
					iconVisibility = View.VISIBLE;
				}
			}
			else {
				if (viewModel.isCurrentLocation()) {
					// If the label already reads current location, nothing is redrawn, so colours
					// and icons keep their previous state.
					if (getString(R.string.current_location).contentEquals(addressText.getText())) {
						return;
					}
					else {
						// The current-location text replaces any tag prefix.
						address = getString(R.string.current_location);
						mapVisibility = View.VISIBLE;
					}
				}
				else {
					try {
						address += viewModel.getAddress().getValue().getAddressLine(0).split(",")[0];
					}
					catch (Exception e) {
						address += getString(R.string.getting_address);
					}
					mapVisibility = View.VISIBLE;
				}
			}
		}

		if (iconVisibility == View.VISIBLE) {
			int color = getResources().getColor(R.color.primaryColor, getTheme());
			addressText.setTextColor(color);
			mapButton.setColorFilter(color);
			locationIcon.setVisibility(View.VISIBLE);
		}
		else {
			locationIcon.setVisibility(View.GONE);
			addressText.setTextColor(getResources().getColor(R.color.primaryTextColor, getTheme()));
			mapButton.setColorFilter(null);
		}
		errorIcon.setVisibility(View.GONE);

		addressText.setText(address);
		mapButton.setVisibility(mapVisibility);
	}

	/**
	 * Opens the block screen with the author id, text and timestamp of the single selected
	 * message, subject to the same age check as quoting.
	 */
	private void blockUser() {
		ChatMessage message = messageAdapter.getSelectedMessages().get(0);
		if (AppUtils.DateUtils.isBeforeHours(message.getTimestamp(), 24)) {
			AppUtils.showToast(this, getString(R.string.quote_error));
			return;
		}
		Bundle extras = new Bundle();
		extras.putString("com.obdero.allavel.userId", message.getAuthor().getId());
		extras.putString("com.obdero.allavel.blockMessageText", message.getText());
		extras.putSerializable("com.obdero.allavel.blockMessageTime", message.getTimestamp());
		AppUtils.startActivityWithExtras(this, BlockUserActivity.class, false, extras, -1);
	}

	private void showDialog(DialogFragment dialog) {
		// The fixed tag lets onCreate find a recreated ConfirmActionDialogFragment and reattach
		// its action.
		dialog.show(getSupportFragmentManager(), "DialogFragment");
	}

	private void openMessageDetails() {

		ChatMessage message = messageAdapter.getSelectedMessages().get(0);
		Map extras = new HashMap(1);
		extras.put("com.obdero.allavel.message", message.getMessageId());
		AppUtils.startActivityWithSerializableExtras(this, MessageDetailsActivity.class, false, extras, -1);
	}

	/**
	 * Menu callbacks for message selection; onPrepareActionMode returns false because
	 * onSelectionChanged sets item visibility itself.
	 */
	private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Nulling actionMode lets the next selection start a new mode; the adapter is asked to
			// refresh its selected rows first.
			messageAdapter.refreshSelectedItems();
			actionMode = null;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (item.getItemId() == R.id.copy_mes) {
				copySelectedMessages();
				mode.finish();
				return true;
			}
			if (item.getItemId() == R.id.resend_message) {
				quoteSelectedMessage();
				mode.finish();
				return true;
			}
			if (item.getItemId() == R.id.info_mes) {
				openMessageDetails();
				mode.finish();
				return true;
			}
			if (item.getItemId() == R.id.delete_mes) {
				// Delete leaves the mode open so the selection is still there when onConfirm reads
				// it; onConfirm finishes it.
				confirmDelete();
				return true;
			}
			if (item.getItemId() == R.id.block_user) {
				blockUser();
				mode.finish();
				return true;
			}
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.message_context, menu);
			// Initial title; onSelectionChanged replaces it with the real count right after
			// starting the mode.
			mode.setTitle(String.valueOf(1));
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wall);

		Toolbar myToolbar = findViewById(R.id.wall_toolbar);
		setSupportActionBar(myToolbar);

		// Restore saved data
		if (savedInstanceState != null) {
			// Keys match those written in onSaveInstanceState.
			locationDialogShown = savedInstanceState.getBoolean("loc_dialog_state");
			notificationRationaleShown = savedInstanceState.getBoolean("notification_rationale_state");
			chatInitialConsumed = savedInstanceState.getBoolean("chat_initial_consumed");
			// A permission notice recreated by the fragment manager gets its action back.
			DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DialogFragment");
			if (dialog instanceof ConfirmActionDialogFragment) {
				((ConfirmActionDialogFragment) dialog).setConfirmAction(this::requestNotificationPermission);
			}
		}

		Bundle extras = getIntent().getExtras();
		// Launch extras are read only while not yet consumed, so recreation after a location fix
		// or chat change doesn't reapply the notification.
		if (extras != null && !chatInitialConsumed) {
			messageKey = extras.getString("notification.message_key");
			messageTag = extras.getString("notification.message_tag");
			notificationLocation = extras.getParcelable("notification.message_location");
		}

		AuthRepository.UserProfile userProfile = ServiceLocator.getAccountManager().getCurrentUser();
		// Without a signed-in user the rest of setup is skipped; onStart checks currentUserId for
		// that case.
		if (userProfile == null) {
			return;
		}
		currentUserId = userProfile.getUid();

		chatRepository = ServiceLocator.getChatRepository();

		addressText = findViewById(R.id.txtAddress);
		addressText.setOnClickListener(this::onLocationButtonClick);

		mapButton = findViewById(R.id.btnMap);
		mapButton.setOnClickListener(this::openMap);
		errorIcon = findViewById(R.id.errorIcon);
		emptyIcon = findViewById(R.id.emptyIcon);
		loadingMask = findViewById(R.id.loading_indicator);
		locationIcon = findViewById(R.id.locationIcon);
		fab = findViewById(R.id.fab);
		fab.setOnClickListener(this::onFabClick);

		inputView = findViewById(R.id.input_view);
		inputView.setInputListener(this::onSendMessage);

		messageAdapter = new MessageAdapter(currentUserId, null, savedInstanceState);

		RecyclerView mainList = findViewById(R.id.list);
		mainList.setAdapter(messageAdapter);
		mainList.setHasFixedSize(true);
		mainList.addOnLayoutChangeListener(WallActivity::scrollToBottomOnLayout);

		// With a notification key the helper must not auto-scroll; scrollToKey positions the list
		// instead, using the adapter's key lookup.
		boolean autoScrollToFirst = (messageKey == null);
		listController = new ScrollToBottomHelper(mainList, autoScrollToFirst, messageAdapter::findPositionByKey, savedInstanceState);
		messageAdapter.setScrollHelper(listController);

		// Scroll to the notified message if we have a key
		if (messageKey != null) {
			listController.scrollToKey(messageKey);
		}

		// The factory receives the notification key, tag and whether it was location-based, which
		// pick the initial chat.
		WallViewModel.Factory factory = new WallViewModel.Factory(messageKey, messageTag, notificationLocation != null);
		viewModel = new ViewModelProvider(this, factory).get(WallViewModel.class);

		// Observe loading and updating the UI accordingly
		viewModel.getLoadingState().observe(this, this::updateLoadingState);
		viewModel.getAddress().observe(this, this::onAddressChanged);
		viewModel.getHasMessages().observe(this, this::updateEmptyIcon);
		viewModel.getMessages().observe(this, this::updateMessages);

		// Observe location state
		chatRepository.observeResults().observe(this, this::onLocationStateChanged);
		chatRepository.observeLocation().observe(this, this::onLocationResult);

		messageAdapter.setSelectionListener(this::onSelectionChanged);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest notification.
		setIntent(intent);

		finishActionMode();

		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		// A new notification re-enables the launch-state handling, including the distance check.
		chatInitialConsumed = false;

		messageKey = extras.getString("notification.message_key");
		messageTag = extras.getString("notification.message_tag");
		notificationLocation = extras.getParcelable("notification.message_location");

		if (messageKey == null) {
			return;
		}

		// If the open chat already matches the notification's mode and tag, the list is only
		// scrolled, and a key that isn't loaded yet is stored as pending in the view model.
		// Otherwise the list is cleared and the view model switches chat before scrolling.
		if (viewModel.getChatConfig().matches(notificationLocation != null,
				messageTag)) {
			if (!listController.scrollToKey(messageKey)) {
				viewModel.setPendingKey(messageKey);
			}
		}
		else {
			clearMessages();
			viewModel.openNotificationChat(notificationLocation != null, messageTag, messageKey);
			listController.scrollToKey(messageKey);

			updateLocationLabel();
			invalidateOptionsMenu();
		}

		// With a current fix the distance check runs now and consumes the notification; otherwise
		// onLocationResult does it on the next fix.
		Location location = LocationTracker.getCurrentLocation();
		if (location != null) {
			checkNearNotificationLocation(location);
			chatInitialConsumed = true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Location and tag choices come back from the dialogs through onLocationToggled and
		// onTagChanged. true is returned for every item.
		super.onOptionsItemSelected(item);
		LocationState state = viewModel.getChatConfig().getState();

		if (item.getItemId() == R.id.action_location) {
			showDialog(LocationDialogFragment.newInstance(state.isLocationOn()));
		}
		else if (item.getItemId() == R.id.action_tag) {
			showDialog(TagDialogFragment.newInstance(state.getTag()));
		}
		else if (item.getItemId() == R.id.action_settings) {
			AppUtils.startActivity(this, SettingsActivity.class, false);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		LocationState state = viewModel.getChatConfig().getState();

		// Full alpha (255) marks an active location mode or tag, 64 a dimmed one.
		menu.findItem(R.id.action_location).getIcon().setAlpha(state.isLocationOn() ? 255 : 64);
		menu.findItem(R.id.action_tag).getIcon().setAlpha(!state.hasTag() ? 64 : 255);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
			return;
		}

		// Empty permissions and results mean the request was interrupted, so it is asked again.
		if (permissions.length == 0 && grantResults.length == 0) {
			requestLocationPermission();
		}
		else {
			// Any non-empty reply clears the dialog guard; all grants resolve the repository
			// error, any denial turns location off.
			locationDialogShown = false;
			if (allPermissionsGranted(grantResults)) {
				chatRepository.onErrorResolved(ErrorCode.LOCATION_PERMISSION);
			}
			else {
				AppUtils.showToast(this, R.string.location_permission_cancelled);
				onLocationToggled(false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("loc_dialog_state", locationDialogShown);
		savedInstanceState.putBoolean("notification_rationale_state", notificationRationaleShown);
		savedInstanceState.putBoolean("chat_initial_consumed", chatInitialConsumed);

		// The adapter and scroll helper restore from the same bundle in onCreate.
		messageAdapter.saveState(savedInstanceState);

		listController.saveState(savedInstanceState);
	}

	@Override
	protected void onStart() {

		super.onStart();

		// onCreate returns early without a user, leaving inputView unset.
		if (currentUserId == null) {
			return;
		}

		inputView.refresh();
	}

	@Override
	public void onLocationToggled(boolean enabled) {

		// Toggling location and changing the tag share one reset: the launch state is marked
		// consumed, the list and quote are cleared, auto-scroll returns, the jump button hides,
		// then the view model changes chat and the label and menu icons are refreshed.
		chatInitialConsumed = true;
		clearMessages();
		inputView.clearQuote();

		listController.setAutoScroll(true);
		fab.setVisibility(View.INVISIBLE);

		viewModel.setLocationEnabled(enabled);
		updateLocationLabel();
		invalidateOptionsMenu();
	}

	@Override
	public void onTagChanged(String tag) {
		chatInitialConsumed = true;
		clearMessages();
		inputView.clearQuote();

		listController.setAutoScroll(true);
		fab.setVisibility(View.INVISIBLE);

		viewModel.setTag(tag);
		updateLocationLabel();
		invalidateOptionsMenu();
	}

	/**
	 * Used as the input view's send listener; a null error code means success, which is what the
	 * returned boolean reports. Error codes without a case here show nothing.
	 */
	public boolean onSendMessage(String text, MessagePayload quote) {

		ErrorCode errorCode = chatRepository.sendMessage(text, quote);
		boolean succeeded = errorCode == null;
		if (succeeded) {
			scrollToNewest();

			// Ask for the notification permission
			if (ReplyNotificationChannel.isTiramisuOrLater()) {
				requestNotificationPermissionIfNeeded();
			}
		}
		else {
			switch (errorCode) {
				case INVALID_CONFIGURATION:
					AppUtils.showToast(this, R.string.location_permission_required);
					break;
				case EMPTY_MESSAGE:
					AppUtils.showToast(this, R.string.message_not_empty);
					break;
				case SERVER_DISCONNECTED:
					AppUtils.showToast(this, R.string.message_failed);
					break;
				case LOCATION_UNAVAILABLE:
					AppUtils.showToast(this, R.string.get_location_failed);
					break;
				case LOCATION_GENERAL_ERROR:
					AppUtils.showToast(this, R.string.location_movement_not_available);
					break;
			}
		}
		return succeeded;
	}

	/**
	 * Acts only while a notification location is pending: if the fix is far from it, auto-scroll
	 * and the pending key are dropped so the list doesn't jump to that message, and a toast
	 * explains why.
	 */
	private void checkNearNotificationLocation(Location location) {

		if (isNotificationLocationPending()) {
			boolean far = LocationUtils.isFarApart(location.getLatitude(), location.getLongitude(), notificationLocation.getLatitude(),
					notificationLocation.getLongitude());

			if (far) {
				listController.setAutoScroll(false);
				viewModel.setPendingKey(null);

				AppUtils.showToast(this, R.string.notification_location_invalid);
			}
		}
	}

	/**
	 * Handles each repository result through claim(); a null event or a null claim is ignored.
	 */
	public void onLocationStateChanged(SingleUseValue<OperationResult> event) {

		if (event == null) {
			return;
		}

		OperationResult result = event.claim();
		if (result == null) {
			return;
		}

		switch (result.getCode()) {
			case LOCATION_UNAVAILABLE:
				addressText.setText(R.string.error_location_disabled);
				addressText.setTextColor(getResources().getColor(R.color.errorColor, getTheme()));
				mapButton.setVisibility(View.INVISIBLE);
				errorIcon.setVisibility(View.VISIBLE);
				break;
			case LOCATION_PERMISSION:
				// The guard keeps a second request from starting while one is open.
				if (locationDialogShown) {
					return;
				}
				requestLocationPermission();
				locationDialogShown = true;
				break;
			case LOCATION_SETTINGS:

				if (locationDialogShown) {
					return;
				}

				// Only a ResolvableApiException can open the system settings prompt; the guard is
				// set only after launch succeeds, so a failed launch leaves later prompts
				// possible.
				Exception error = result.getError();
				if (error instanceof ResolvableApiException) {

					// Prompt to turn on settings
					try {
						ResolvableApiException resolvable = (ResolvableApiException) error;
						locationSettingsLauncher.launch(new IntentSenderRequest.Builder(resolvable.getResolution()).build());
						locationDialogShown = true;
					}
					catch (ActivityNotFoundException e) {
						AppUtils.showToast(this, R.string.location_settings_manually);
					}
				}
				else {
					AppUtils.showToast(this, R.string.location_settings_manually);
				}

				break;
			case GOOGLE_SERVICES:

				// For an ApiException the Play services dialog is shown and closing it finishes
				// the activity; with no dialog for the code the failure is reported and the
				// activity ends. Other errors are ignored.
				Exception lastError = result.getError();
				if (lastError instanceof ApiException) {
					int code = ((ApiException) lastError).getStatusCode();

					Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, code,
							PLAY_SERVICES_RESOLUTION_REQUEST, this::onErrorDialogDismissed);

					if (dialog != null) {
						dialog.show();
					}
					else {
						AppLogger.reportFailure(result);
						AppUtils.showToast(this, R.string.google_play_services_update_required);
						finish();
					}
				}
				break;
			case LOCATION_LOW_ACCURACY:

				// Low accuracy only asks for confirmation, while a mock location turns location
				// off through the usual toggle path.
				showDialog(ConfirmDialogFragment.newInstance());
				break;
			case LOCATION_MOCK:

				AppUtils.showToast(this, R.string.location_mock_warning);
				onLocationToggled(false);
				break;
		}
	}
}
