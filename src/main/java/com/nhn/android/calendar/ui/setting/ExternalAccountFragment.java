/*
 * Runs the settings screen that lists external calendar accounts and lets the user add,
 * re-authenticate, delete, sync and import from them. One ListView shows the accounts, with
 * provider add buttons in a header and an import entry in a footer. A WebView hosts provider
 * sign-in pages, a child container hosts the manual login or import fragments, and back returns
 * from either one to the list. Every successful sign-in ends in onAuthSuccess, which stores the
 * account, marks it RUN and every other job SKIP, and starts an external sync. The accounts list
 * is shared with the adapter; it is reloaded from the store, merged with live sync jobs, or
 * trimmed after a removal.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.importer.CalendarInfo;
import com.nhn.android.calendar.permission.BasePermissionActivity;
import com.nhn.android.calendar.permission.PermissionType;
import com.nhn.android.calendar.sync2.SyncJob;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.permission.callback.ContextCallback;
import com.nhn.android.calendar.ui.dialog.ListDialogFragment;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountListAdapter;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountType;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthCallback;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthService;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;
import com.nhn.android.calendar.ui.setting.externalaccount.CookieDomain;
import com.nhn.android.calendar.ui.setting.externalaccount.GoogleOAuth;
import com.nhn.android.calendar.ui.setting.externalaccount.NaverOAuth;
import com.nhn.android.calendar.ui.setting.externalaccount.OAuthProvider;
import com.nhn.android.calendar.ui.setting.externalaccount.WorksOAuth;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.seed.SeedCipherUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class ExternalAccountFragment extends SettingBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AuthCallback {

    public static final String TAG = "setting_external_account_fragement";
    /**
     * All stored-account reads (getAllAccountWrappers, hasAuthFailure) and writes (addAccount,
     * updateAccount) go through this store.
     */
    private ExternalAccountManager accountStore = new ExternalAccountManager();
    private SyncManager syncManager = SyncManager.getInstance();
    /**
     * OAuth helper for the provider being added; each showXxxLogin method sets it before
     * loadProviderPage reads it.
     */
    private OAuthProvider accountSetup;
    /**
     * Fragment currently in childContainer, either a ManualLoginFragment or an
     * ImportScheduleFragment; removeChildFragment sets it back to null.
     */
    private Fragment childFragment;
    private ListView listView;
    private View addAccountButton;
    private View backButton;
    private View confirmButton;
    private View headerView;
    private View footerView;
    private View initContainer;
    private TextView syncTitle;
    private TextView syncSubTitle;
    private View childContainer;
    private View addGoogleContainer;
    private View addNaverContainer;
    private View addWorksContainer;
    private View addManualContainer;
    private View importScheduleContainer;
    private View syncAllButton;
    private WebView webView;
    private TextView headerTitle;
    /**
     * Rows shown by the adapter. Reloads and merges replace this reference, so refreshList hands
     * it to the adapter again each time.
     */
    private ArrayList<SyncJob> accounts;
    /**
     * Posts clicks that are deferred while the soft keyboard closes.
     */
    private Handler handler = new Handler();
    AccountListAdapter adapter;
    private BroadcastReceiver syncReceiver = new AccountReceiver(this);
    private AccountListAdapter.ActionListener adapterListener = new AccountItemListener(this);

    /**
     * True when a web page or a child fragment covers the list; back then returns to the list
     * instead of closing the screen.
     */
    private boolean isContentVisible() {
        return isWebVisible() || isChildVisible();
    }

    private boolean isWebVisible() {
        return webView.getVisibility() == View.VISIBLE;
    }

    private boolean isChildVisible() {
        return childContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * Shows a toast itself when offline, so callers don't need to warn again.
     */
    private boolean isNetworkAvailable() {
        boolean connected = CalendarApp.isConnected();
        if (!connected) {
            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.sync_network_unavailable), Toast.LENGTH_SHORT);
        }
        return connected;
    }

    /**
     * Returns from the provider page or a child fragment to the list. It wipes what a web sign-in
     * leaves behind: the page, form data, history, cache, saved HTTP auth and passwords, and
     * provider cookies. The next sign-in therefore starts without a session. The cookie store is
     * flushed after the cookies are cleared.
     */
    private void clearWebSession() {
        webView.setVisibility(View.GONE);
        webView.loadUrl("about:blank");
        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
        WebViewDatabase.getInstance(getActivity()).clearHttpAuthUsernamePassword();
        WebViewDatabase.getInstance(getActivity()).clearUsernamePassword();
        WebViewDatabase.getInstance(getActivity()).clearFormData();

        clearCookies();
        CookieSyncManager.getInstance().sync();
        headerTitle.setText(R.string.calendar_account);

        // Applies header and button visibility for the list again, because loading a provider page
        // hid the add button.
        updateEmptyState();

        if (childFragment != null) {
            removeChildFragment(childFragment);
        }
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();

        // Each named cookie is overwritten with an empty value and an expiry in the past, so the
        // cookie manager drops it for that domain.
        for (CookieDomain domain : getProviderSites()) {
            for (String name : domain.getCookieNames()) {
                cookieManager.setCookie(domain.getDomain(), name + "=; Expires=Fri, 28 Nov 2014 23:59:59 GMT");
            }
        }
    }

    /**
     * The Works service takes precedence over NCS, and any other build falls back to the NAVER
     * domain set.
     */
    private CookieDomain[] getProviderSites() {
        return CalendarApp.isWorksService() ? AuthService.WORKS.getDomains() :
                CalendarApp.isNcsService() ? AuthService.NCS.getDomains() :
                        AuthService.NAVER.getDomains();
    }

    private void showAddAccountDialog() {
        // Also covers being offline, because isSyncBusy returns true in that case too.
        if (isSyncBusy()) {
            return;
        }

        // After a quick second tap a dialog with this tag may still be showing; returning here
        // keeps only one on screen.
        if (getFragmentManager().findFragmentByTag("ListDialogFragment") != null) {
            return;
        }
        String[] typeNames = AccountType.getSupportedTypeNames();
        ListDialogFragment dialog = ListDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT, R.string.external_account_add, typeNames);
        // The listener gets the same name array as the dialog, so a clicked position maps back to
        // its type name.
        dialog.setItemClickListener(new ItemClickListener(this, typeNames));
        dialog.show(getFragmentManager(), "ListDialogFragment");
    }

    private void showDaumLogin() {
        // The confirm button submits the manual login form; handleClick only acts on it while the
        // child container is visible.
        confirmButton.setVisibility(View.VISIBLE);
        // childFragment is assigned before showChildFragment, which adds that field rather than
        // its argument.
        childFragment = ManualLoginFragment.newInstance(ManualLoginFragment.LoginType.DAUM);
        showChildFragment(childFragment);
        headerTitle.setText(ResourceUtils.getString(R.string.external_account_add_title, "Daum"));
    }

    private void requestCalendarAccess() {
        // The activity must be a BasePermissionActivity or this cast fails; the callback is handed
        // to the calendar permission request.
        ContextCallback callback = new ShowImportCallback(this);
        ((BasePermissionActivity) getActivity()).ensurePermissions(callback, PermissionType.CALENDAR);
    }

    private void showNaverLogin() {
        // Each OAuth helper receives this fragment, which implements AuthCallback.
        accountSetup = new NaverOAuth(this);
        loadProviderPage();
        headerTitle.setText(ResourceUtils.getString(R.string.external_account_add_title, "Naver"));
    }

    private void showWorksLogin() {
        accountSetup = new WorksOAuth(this);
        loadProviderPage();
        headerTitle.setText(ResourceUtils.getString(R.string.external_account_add_title, getString(R.string.external_account_works)));
    }

    private void showGoogleLogin() {
        accountSetup = new GoogleOAuth(this);
        loadProviderPage();
        headerTitle.setText(ResourceUtils.getString(R.string.external_account_add_title, "Google"));
    }

    /**
     * Requires accountSetup to be set, because it supplies both the WebViewClient and the first
     * URL. The add button is hidden while the page covers the list.
     */
    private void loadProviderPage() {
        addAccountButton.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(2);
        webView.setWebChromeClient(new JsDialogChromeClient(this));
        webView.setWebViewClient(accountSetup.createWebViewClient());
        webView.loadUrl(accountSetup.getAuthorizationUrl());
    }

    /**
     * A visible window frame whose bottom lies above the root view's bottom means something, taken
     * here as the keyboard, covers the lower screen. Example: root height 1920 and frame bottom
     * 1100 give true.
     */
    private boolean isKeyboardVisible() {
        Rect rect = new Rect();
        initContainer.getWindowVisibleDisplayFrame(rect);
        return rect.bottom < initContainer.getRootView().getHeight();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Instead of being handled at once, the click is passed with its view id to
        // DeferredClickRunnable and posted 100 ms after hideKeyboard.
        if (isKeyboardVisible()) {
            hideKeyboard();
            handler.postDelayed(new DeferredClickRunnable(this, id), 100);
        } else {
            handleClick(id);
        }

    }

    void handleClick(int id) {
        // Any snackbar the permission activity is showing is dismissed before the click is acted
        // on.
        if (getActivity() instanceof BasePermissionActivity) {
            ((BasePermissionActivity) getActivity()).dismissSnackbar();
        }
        if (id == addAccountButton.getId()) {
            showAddAccountDialog();
        } else if (id == backButton.getId()) {
            // Back first closes the provider page or the child fragment; only from the bare list
            // does it close the screen through closeListener.
            if (isContentVisible()) {
                clearWebSession();
            } else if (closeListener != null) {
                closeListener.close();
            }
        } else if (id == confirmButton.getId()) {
            // Only showDaumLogin makes confirm visible in the shown code, so childFragment is a
            // ManualLoginFragment here.
            if (isChildVisible()) {

                ManualLoginFragment loginFragment = (ManualLoginFragment) childFragment;
                String account = loginFragment.getLoginId();
                String password = loginFragment.getPassword();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(getActivity(), getString(R.string.external_account_recheck_id_password), Toast.LENGTH_SHORT);
                    return;
                }

                // authenticateAccount rethrows task failures through sneakyThrow; they are logged
                // here and the form stays open. A false return also leaves the form open, after
                // that method has shown its own toast.
                try {
                    if (!authenticateAccount(account, password, loginFragment.getLoginType())) {
                        return;
                    }
                } catch (Exception e) {
                    CalendarLog.errorWithException(TAG, "", e);
                    return;
                }

                // Reached only on success. onAuthSuccess has already cleared the session, so this
                // call finds childFragment null.
                clearWebSession();
            }
        } else if (id == addGoogleContainer.getId() || id == addNaverContainer.getId() || id == addWorksContainer.getId()) {
            // When offline the screen stays as it is, apart from the toast shown by
            // isNetworkAvailable.
            if (isNetworkAvailable()) {
                if (id == addGoogleContainer.getId()) {
                    showGoogleLogin();
                } else if (id == addNaverContainer.getId()) {
                    showNaverLogin();
                } else {
                    showWorksLogin();
                }
            }
        } else if (id != addManualContainer.getId()) {
            if (id == syncAllButton.getId()) {
                syncAccounts();
            } else if (id == importScheduleContainer.getId()) {
                requestCalendarAccess();
            }
        }
    }

    /**
     * Opens the import screen for one account row; index is that row's list position and is passed
     * on to RefreshCallback. Confirm is hidden, so the confirm branch in handleClick cannot cast
     * this child.
     */
    void showImportFragment(int rowId, CalendarInfo.SourceType source, int index) {

        confirmButton.setVisibility(View.GONE);
        childFragment = ImportScheduleFragment.newInstance(rowId, source);
        ((ImportScheduleFragment) childFragment).addRefreshListener(new RefreshCallback(this, index));
        showChildFragment(childFragment);

        headerTitle.setText(R.string.import_schedule);
    }


    /**
     * commitAllowingStateLoss lets the removal run even after the activity state has been saved.
     * Clearing childFragment and hiding the container make isChildVisible false again.
     */
    private void removeChildFragment(Fragment fragment) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (fragment != null) {
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
            childContainer.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            childFragment = null;
        }
    }

    /**
     * Refused while offline or while a sync is running. The listener keeps both account and index,
     * so either dialog choice can act on this row.
     */
    void showDeleteDialog(ExternalAccount account, int index) {

        if (isSyncBusy()) {
            return;
        }

        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT, getString(R.string.delete),
                getString(R.string.external_account_remove_msg),
                getString(R.string.external_account_direct_remove),
                getString(R.string.external_account_move_to_remove),
                getString(R.string.cancel));

        alertDialog.setOrientation(LinearLayout.VERTICAL);
        alertDialog.setListener(new DeleteDialogListener(this, account, index));
        alertDialog.show(getFragmentManager(), "AlertDialogFragment");
    }


    /**
     * An index of -1 means no row was removed, so an EXTERNAL update leaves the list unchanged.
     */
    private void updateAccountList(CalendarInfo.SourceType source) {
        updateAccountListAt(source, -1);
    }

    /**
     * NORMAL during a sync merges stored rows with live sync jobs. EXTERNAL with an index of 0 or
     * more drops that row locally without reading the store. NORMAL at any other time reloads from
     * the store. Example: EXTERNAL with index 2 on five rows leaves four.
     */
    private void updateAccountListAt(CalendarInfo.SourceType source, int index) {
        if (source == CalendarInfo.SourceType.NORMAL && syncManager.isSyncing()) {
            mergeAccounts();

        } else if (source == CalendarInfo.SourceType.EXTERNAL && index >= 0) {
            accounts.remove(index);
        } else if (source == CalendarInfo.SourceType.NORMAL) {
            accounts.clear();
            accounts = accountStore.getAllAccountWrappers();
        }
    }

    /**
     * accountTypeName is a localized display name, so it is matched against the same string
     * resources; a name that matches none does nothing.
     */
    void startProviderSetup(String accountTypeName) {
        if (TextUtils.equals(accountTypeName, getString(R.string.external_account_google))) {
            showGoogleLogin();
        } else if (TextUtils.equals(accountTypeName, getString(R.string.external_account_naver))) {
            showNaverLogin();
        } else if (TextUtils.equals(accountTypeName, getString(R.string.external_account_works))) {
            showWorksLogin();
        } else if (TextUtils.equals(accountTypeName, getString(R.string.external_account_daum))) {
            showDaumLogin();
        }
    }


    /**
     * Host and name must both match exactly, case included.
     */
    private boolean isSameAccount(String accountName, String accountHost, ExternalAccount account) {

        return TextUtils.equals(account.accountHost, accountHost) && TextUtils.equals(account.accountName, accountName);
    }

    /**
     * Returns true only when the credentials are accepted and no usable account with the same name
     * and host exists; the false paths show their own toast. An id without '@' is given a domain:
     * a fixed suffix for the DAUM type, otherwise '@' plus host.
     */
    private boolean authenticateAccount(String account, String password, ManualLoginFragment.LoginType type) {
        String host = "";
        if (type != ManualLoginFragment.LoginType.MANUAL) {

            host = "msync.daum.net";
        }

        String accountName = account;

        if (accountName.indexOf("@") < 0) {
            accountName = type == ManualLoginFragment.LoginType.DAUM ? accountName + "@daum.net" : accountName + "@" + host;
        }
        try {
            // execute().get() waits for LoginTask's result, so the check finishes before the
            // duplicate scan and storing below.
            Boolean status = new LoginTask(accountName, password, host).execute().get();
            if (status) {
                for (SyncJob job : accounts) {
                    ExternalAccount oldAccount = job.getRequest();
                    if (isSameAccount(accountName, host, oldAccount)) {
                        if (oldAccount.authType == AuthType.AUTH_FAIL) {
                            continue;//인증실패한 계정은 다시 인증 유도
                        }
                        ToastUtil.showToast(getActivity(), getString(R.string.external_account_already_registered_account), Toast.LENGTH_SHORT);
                        return false;
                    }
                }
                // The password is encrypted with a delegator built from host and account name, and
                // the ciphertext is kept in accessToken. The account gets BASIC auth and a fixed
                // far-future expiry.
                SeedCipherUtils seedCipherUtils = SeedCipherUtils.getInstance(getActivity());
                password = seedCipherUtils.encrypt(password, seedCipherUtils.getDelegator(host, accountName));
                ExternalAccount request = new ExternalAccount();
                request.accountName = accountName;
                request.accountType = AccountType.DAUM;
                request.accessToken = password;
                request.accountHost = host;
                request.authType = AuthType.BASIC;
                request.expireDatetime = new CalendarDate("9999-12-31 23:59:59");
                // The built account goes through the same path that OAuth sign-ins use.
                onAuthSuccess(request);

                return true;
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.external_account_wrong_account), Toast.LENGTH_SHORT);
            }
        } catch (Throwable e) {
            // Rethrows whatever get() raised, checked exceptions included, without wrapping it;
            // handleClick's catch logs it.
            throw sneakyThrow(e);
        }
        return false;
    }

    /**
     * Runs on LoginTask's background thread. It adds a BASIC job to CalendarSettings and treats a
     * non-null last result as success. Exceptions from getLastResult are printed and count as
     * failure.
     */
    private boolean storeAccount(String account, String password, String host) {

        ExternalAccount request = new ExternalAccount();
        request.authType = AuthType.BASIC;
        request.accountType = AccountType.DAUM;
        request.accountName = account;
        request.accessToken = password;
        request.accountHost = host;
        SyncJob job = new SyncJob(request);
        CalendarSettings settings = CalendarSettings.getInstance();
        settings.add(job);
        try {
            if (settings.getLastResult() != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Callers assign childFragment first; the transaction adds that field under the argument's tag
     * and hides the add button while the child covers the list.
     */
    private void showChildFragment(Fragment fragment) {
        childContainer.setVisibility(View.VISIBLE);
        addAccountButton.setVisibility(View.GONE);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.external_child_fragment_container, childFragment, fragment.getTag());
        ft.commitAllowingStateLoss();
    }

    private void reloadAccounts(CalendarInfo.SourceType source) {
        refreshAccountList(source, -1);
    }

    /**
     * Updates the list model first and then the adapter and empty state; removedIndex -1 means no
     * row was removed.
     */
    void refreshAccountList(CalendarInfo.SourceType source, int removedIndex) {
        updateAccountListAt(source, removedIndex);
        refreshList();
    }

    private boolean isSuccessStatus(int code) {
        boolean status = false;
        switch (code) {
            case 200:
            case 201:
            case 204:
            case 207:
                status = true;
        }
        return status;
    }

    public static Fragment newInstance() {
        return new ExternalAccountFragment();
    }

    /**
     * The provider add rows sit in a list header, so they scroll with the accounts. Naver and
     * Works builds each hide the add row for their own service. The Naver separator line shows
     * only on NCS builds, and the Works line is always hidden.
     */
    private void initHeader() {

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_external_account_header, null, false);
        initContainer = headerView.findViewById(R.id.external_account_init_container);
        syncTitle = (TextView) headerView.findViewById(R.id.external_account_add_sync_title);
        syncSubTitle = (TextView) headerView.findViewById(R.id.external_account_add_sync_sub_title);
        syncAllButton = bindClick(headerView, R.id.external_account_all_do_sync, this);
        addGoogleContainer = bindClick(headerView, R.id.external_account_add_google_container, this);
        addNaverContainer = bindClick(headerView, R.id.external_account_add_naver_container, this);
        addWorksContainer = bindClick(headerView, R.id.external_account_add_works_container, this);
        addManualContainer = bindClick(headerView, R.id.external_account_add_manual_container, this);

        if (CalendarApp.isNaverService()) {
            addNaverContainer.setVisibility(View.GONE);
        } else if (CalendarApp.isWorksService()) {
            addWorksContainer.setVisibility(View.GONE);
        }

        headerView.findViewById(R.id.external_account_add_naver_container_line).setVisibility(CalendarApp.isNcsService() ? View.VISIBLE : View.GONE);
        headerView.findViewById(R.id.external_account_add_works_container_line).setVisibility(View.GONE);
        listView.addHeaderView(headerView);
    }

    private void initFooter() {

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_external_account_footer, null, false);
        importScheduleContainer = bindClick(footerView, R.id.external_import_schedule_container, this);
        listView.addFooterView(footerView);
    }

    /**
     * On older platform versions, header and footer views must be added before setAdapter, so any
     * adapter left from a previous view is detached first. The adapter object itself is reused
     * when the view is recreated, and refreshList gives it the current list.
     */
    private void setupList() {
        if (listView.getAdapter() != null) {
            listView.setAdapter(null);
        }
        initHeader();
        initFooter();

        // accounts must exist before the first reload, because the NORMAL path calls clear on it.
        if (accounts == null) {
            accounts = new ArrayList<SyncJob>();
        }
        updateAccountList(CalendarInfo.SourceType.NORMAL);
        if (adapter == null) {
            adapter = new AccountListAdapter(getActivity(), accounts);
        }
        adapter.setListener(adapterListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshList();
    }

    /**
     * Replaces each stored row that the running sync also holds with the sync manager's own job,
     * matched by rowId. Example: stored rows 1, 2, 3 with a syncing job for 2 give [1, live 2, 3].
     * Jobs that exist only in the sync list are not added.
     */
    private void mergeAccounts() {
        ArrayList<SyncJob> oldAccounts = accountStore.getAllAccountWrappers();
        // Iteration reads from a shallow copy while the replacements are written into oldAccounts.
        ArrayList<SyncJob> dbAccounts = (ArrayList<SyncJob>) oldAccounts.clone();
        ArrayList<SyncJob> syncingAccounts = syncManager.getItems();

        int dbIndex;
        int latestIndex;

        int dbCount = dbAccounts.size();
        int syncingCount = syncingAccounts.size();

        long id;
        SyncJob job;
        for (dbIndex = 0; dbIndex < dbCount; dbIndex++) {
            job = dbAccounts.get(dbIndex);
            id = job.getRequest().rowId;
            for (latestIndex = 0; latestIndex < syncingCount; latestIndex++) {
                SyncJob syncingJob = syncingAccounts.get(latestIndex);
                if (id == syncingJob.getRequest().rowId) {
                    oldAccounts.set(dbIndex, syncingJob);
                }
            }
        }
        accounts = oldAccounts;
    }

    /**
     * Called by AccountReceiver when a sync ends.
     */
    final void reloadAll() {
        reloadAccounts(CalendarInfo.SourceType.NORMAL);
    }

    /**
     * The empty state is left alone while a child covers the list, because it would show the add
     * button again on top of the child.
     */
    private void refreshList() {
        adapter.setAccounts(accounts);
        adapter.notifyDataSetChanged();
        if (!isChildVisible()) {
            updateEmptyState();
        }
    }

    /**
     * With no accounts, the intro container and the add texts are shown, and sync-all and the top
     * add button are hidden. Otherwise the reverse applies, with the sync texts.
     */
    private void updateEmptyState() {
        if (accounts.isEmpty()) {
            initContainer.setVisibility(View.VISIBLE);
            syncAllButton.setVisibility(View.GONE);
            addAccountButton.setVisibility(View.GONE);
            syncTitle.setText(getString(R.string.external_account_add));
            syncSubTitle.setText(getString(R.string.external_account_add_desc));
        } else {
            initContainer.setVisibility(View.GONE);
            syncAllButton.setVisibility(View.VISIBLE);
            addAccountButton.setVisibility(View.VISIBLE);
            syncTitle.setText(getString(R.string.external_sync));
            syncSubTitle.setText(getString(R.string.external_sync_desc));
        }
    }

    /**
     * The whole list goes to the sync manager, and each job keeps its own mode; onAuthSuccess, for
     * example, marks only the new account RUN.
     */
    private void syncAccounts() {
        if (isSyncBusy()) {
            return;
        }
        syncManager.syncExternal(accounts);
    }

    /**
     * Returns true, after a toast, when offline or while a sync is running; returns false only
     * when online and idle.
     */
    private boolean isSyncBusy() {
        if (isNetworkAvailable()) {
            if (syncManager.isSyncing()) {
                ToastUtil.showToast(getActivity(), getString(R.string.external_account_syncing_wait), Toast.LENGTH_SHORT);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The toast is skipped when the fragment has no activity or the activity is finishing.
     */
    final void showDeletedMessage() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            ToastUtil.showToast(activity, R.string.external_calendar_delete_msg, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onAuthSuccess(ExternalAccount request) {

        ExternalAccount dbAccount;
        long rowId = 0l;
        int index = 0;
        boolean isUpdate = false;
        int listSize = accounts.size();

        for (int i = 0; i < listSize; i++) {
            dbAccount = accounts.get(i).getRequest();
            if (TextUtils.equals(dbAccount.accountName.toLowerCase(), request.accountName.toLowerCase())) {
                request.rowId = dbAccount.rowId;
                request.createDatetime = dbAccount.createDatetime;
                request.lastSyncDatetime = dbAccount.lastSyncDatetime;
                rowId = request.rowId;

                isUpdate = true;
                index = i;
                break;
            }
        }

        if (isUpdate) {
            accountStore.updateAccount(request);
        } else {
            rowId = accountStore.addAccount(request);
        }

        // The auth-failure alert preference is reset only when no stored account still has failed
        // auth.
        if (!accountStore.hasAuthFailure()) {
            prefs.setSetting(CalendarPrefs.EXTERNAL_ACCOUNT_AUTH_FAIL_ALERT, "0");
        }
        clearWebSession();
        request.rowId = rowId;
        for (SyncJob job : accounts) {
            job.setMode(SyncJob.SyncMode.SKIP);
        }

        SyncJob job = new SyncJob(request);
        job.setMode(SyncJob.SyncMode.RUN);
        if (isUpdate) {
            accounts.set(index, job);
        } else {
            accounts.add(job);
        }
        refreshList();
        syncAccounts();
    }

    public void pressBack() {
        backButton.performClick();
    }

    /**
     * Shows a loading message in place of the provider page and wipes the same web state as
     * clearWebSession, but keeps the web view visible and the header title unchanged.
     */
    @Override
    public void onAuthStarted() {
        webView.loadData(getString(R.string.external_account_loading), "text/html; charset=utf-8", "utf-8");
        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
        WebViewDatabase.getInstance(getActivity()).clearHttpAuthUsernamePassword();
        WebViewDatabase.getInstance(getActivity()).clearUsernamePassword();
        WebViewDatabase.getInstance(getActivity()).clearFormData();
        clearCookies();

        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onAuthFailed() {
        // webView stays null until onCreateView has run.
        if (webView != null) {
            clearWebSession();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_external_account, container, false);
        childContainer = rootView.findViewById(R.id.external_child_fragment_container);
        listView = (ListView) rootView.findViewById(R.id.external_account_list);
        webView = (WebView) rootView.findViewById(R.id.webView);
        headerTitle = (TextView) rootView.findViewById(R.id.setting_header_title);

        addAccountButton = bindClick(rootView, R.id.external_account_add, this);
        backButton = bindClick(rootView, R.id.setting_back, this);

        confirmButton = bindClick(rootView, R.id.setting_confirm, this);
        // setupList needs listView and addAccountButton bound first, and it creates the header
        // views that updateEmptyState uses.
        setupList();
        return rootView;
    }

    /**
     * pauseTimers pauses timers for every WebView in the process, which is why onResume pairs it
     * with resumeTimers.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
    }

    /**
     * The receiver registered here is removed in onDestroyView. CookieSyncManager.createInstance
     * must run before the getInstance calls in clearWebSession and onAuthStarted.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SyncActions.ACTION_EXTERNAL_SYNC_STATUS_UPDATE);
        filter.addAction(SyncActions.ACTION_SYNC_END);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, filter);
        CookieSyncManager.createInstance(getActivity());
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Runs storeAccount off the main thread behind a progress dialog; authenticateAccount reads
     * the boolean result through get().
     */
    private class LoginTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;
        private String email;
        private String password;
        private String domain;

        public LoginTask(String email, String password, String domain) {

            this.email = email;
            this.password = password;
            this.domain = domain;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ExternalAccountFragment.this.getActivity(), "", ExternalAccountFragment.this
                    .getString(R.string.external_account_authentication), true);
        }

        /**
         * Dismisses the dialog only when it exists and is still showing.
         */
        protected void dismissProgress(Boolean status) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return storeAccount(email, password, domain);
        }

        @Override
        protected void onPostExecute(Boolean status) {
            dismissProgress(status);
        }
    }
}
