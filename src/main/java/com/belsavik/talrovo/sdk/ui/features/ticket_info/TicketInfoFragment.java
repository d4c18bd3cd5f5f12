/*
 * Shows one ticket's details in two switchable tabs. One tab is a list of info rows backed by the
 * presenter's adapter, and the other is HTML-formatted regulations text. The views are looked up
 * in onActivityCreated. The recycler view, colours and fonts are then set up, and refreshViews
 * shows whichever tab the presenter marks active. Tab clicks go through updateTabs, which stores
 * the choice in the presenter before redrawing. Package-visible methods push the title, the
 * regulations text and a loading error into the screen, and the title is forwarded to the listener
 * the host activity registers.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket_info;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.ui.HtmlUtilsKt;
import com.belsavik.talrovo.sdk.ui.base.HorizontalDividerRecyclerViewItemDecoration;
import com.belsavik.talrovo.sdk.ui.base.activities.BaseContainerActivity;
import com.belsavik.talrovo.sdk.ui.base.fragments.BasePresentedFragment;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfigurationHelper;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket_info.TicketInfoScreenConfiguration;
import com.belsavik.talrovo.sdk.ui.features.ticket.OnTicketLoadListener;

public class TicketInfoFragment extends BasePresentedFragment<TicketInfoFragment, TicketInfoPresenter> {

    static final String KEY_TICKET_ID = "KEY_TICKET_ID";
    /**
     * createBundle always stores true under this key.
     */
    static final String KEY_TICKET_INFO_TAB_ACTIVE = "KEY_TICKET_INFO_TAB_ACTIVE";

    private View tabsContainer;
    private View contentContainerTicketRegulations;
    private Button tabTicketInfo;
    private Button tabTicketRegulations;
    private RecyclerView contentContainerTicketInfo;
    private TextView ticketRegulationsTextView;

    /**
     * May be null, in which case setTitleText drops the title.
     */
    private OnTicketLoadListener ticketLoadListener;

    /**
     * The arguments go through setArguments so that Android keeps them when it recreates the
     * fragment.
     */
    static TicketInfoFragment create(Bundle args) {
        final TicketInfoFragment fragment = new TicketInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    static Bundle createBundle(AndroidTalroVoSdk talrovoSDK, String ticketId) {
        Bundle bundle = BasePresentedFragment.createBundle(talrovoSDK);
        bundle.putString(KEY_TICKET_ID, ticketId);
        bundle.putBoolean(KEY_TICKET_INFO_TAB_ACTIVE, true);
        return bundle;
    }

    /**
     * Fragments need a public no-argument constructor for recreation by the framework. The
     * presenter factory class is handed to the base class here.
     */
    public TicketInfoFragment() {
        super(TicketInfoPresenter.Factory.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the close item from onCreateOptionsMenu and its tinting in
        // onPrepareOptionsMenu would never run.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the title until a ticket loads. setTitleText later supplies the product name
        // through the listener.
        if (getActivity() instanceof BaseContainerActivity) {
            ((BaseContainerActivity) getActivity()).setTitle("");
        }
        tabsContainer = getViewById(R.id.tabs_container);
        tabTicketInfo = getViewById(R.id.tab_ticket_info);
        tabTicketRegulations = getViewById(R.id.tab_ticket_regulations);
        contentContainerTicketInfo = getViewById(R.id.content_container_ticket_info);
        contentContainerTicketRegulations = getViewById(R.id.content_container_ticket_regulations);
        ticketRegulationsTextView = getViewById(R.id.ticket_regulations_text_view);

        // The three setup calls depend on the view fields assigned just above, so they must follow
        // the lookups. refreshViews runs last because it reads every tab and container field.
        initialiseRecyclerView();
        applyConfiguration();
        refreshViews();

        tabTicketInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(true);
            }
        });
        tabTicketRegulations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.ticket_info, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The close icon is re-tinted on every menu preparation, so it always matches the
        // configured navigation bar tint.
        final String tintColour = presenter.getScreenConfiguration().getNavigationBarTintColour();
        presenter.getUiConfigurationHelper().applyDrawable(
                menu.findItem(R.id.menu_item_close),
                getResources(),
                R.drawable.com_belsavik_talrovo_sdk_icon_close_white,
                tintColour
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_close) {
            // Closing goes through the activity's back handling. When TicketInfoActivity is the
            // host, this also plays its exit animation.
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void setTicketLoadListener(OnTicketLoadListener listener) {
        ticketLoadListener = listener;
    }

    private void initialiseRecyclerView() {
        // The divider colour is fixed here and is not taken from the screen configuration.
        int color = Color.parseColor("#C7C7C7");
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.com_belsavik_talrovo_sdk_list_item_divider_height);
        // The same horizontal margin is used as both the left and the right inset of each divider.
        int dividerMargin = getResources().getDimensionPixelSize(R.dimen.com_belsavik_talrovo_sdk_activity_horizontal_margin);

        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerRecyclerViewItemDecoration(color, dividerHeight,
                dividerMargin, dividerMargin);

        contentContainerTicketInfo.addItemDecoration(itemDecoration);
        contentContainerTicketInfo.setAdapter(presenter.getTicketInfoListAdapter());
        // Tells the RecyclerView that changes to the adapter's content do not change the view's
        // own size.
        contentContainerTicketInfo.setHasFixedSize(true);
        contentContainerTicketInfo.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void applyConfiguration() {
        final TicketInfoScreenConfiguration screenConfiguration = presenter.getScreenConfiguration();
        final UiConfigurationHelper uiConfigurationHelper = presenter.getUiConfigurationHelper();

        // The container takes the inactive tab colour. refreshViews makes the inactive tab
        // transparent, so this colour shows through behind it.
        uiConfigurationHelper.applyBackgroundColour(tabsContainer, screenConfiguration.getInactiveTabBackgroundColour());
        uiConfigurationHelper.applyFont(ticketRegulationsTextView, screenConfiguration.getRegulationsFont());
    }

    void updateTabs(boolean ticketInfoTabActive) {
        // Clicking the tab that is already active is a no-op, which avoids a needless restyle.
        if (presenter.isTicketInfoTabActive() == ticketInfoTabActive) {
            return;
        }

        presenter.setTicketInfoTabActive(ticketInfoTabActive);
        refreshViews();
    }

    /**
     * Derives the active and inactive tab and container from the single boolean held by the
     * presenter, then restyles both tabs.
     */
    void refreshViews() {
        boolean ticketInfoTabActive = presenter.isTicketInfoTabActive();

        View activeContainer = ticketInfoTabActive ? contentContainerTicketInfo : contentContainerTicketRegulations;
        View inactiveContainer = ticketInfoTabActive ? contentContainerTicketRegulations : contentContainerTicketInfo;

        Button activeTab = ticketInfoTabActive ? tabTicketInfo : tabTicketRegulations;
        Button inactiveTab = ticketInfoTabActive ? tabTicketRegulations : tabTicketInfo;


        UiConfigurationHelper uiConfigurationHelper = presenter.getUiConfigurationHelper();
        TicketInfoScreenConfiguration screenConfiguration = presenter.getScreenConfiguration();

        // The active tab turns white with only one rounded corner, chosen by which tab is active.
        // With the info tab active the corner radii are (0, radius, 0, 0), and with regulations
        // active they are (radius, 0, 0, 0).
        uiConfigurationHelper.applyBackgroundColour(
                activeTab,
                ContextCompat.getColor(getContext(), android.R.color.white),
                ticketInfoTabActive ? 0 : screenConfiguration.getTabCornerRadius(),
                ticketInfoTabActive ? screenConfiguration.getTabCornerRadius() : 0,
                0,
                0);

        inactiveTab.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        uiConfigurationHelper.applyFont(activeTab, screenConfiguration.getActiveTabFont());
        uiConfigurationHelper.applyFont(inactiveTab, screenConfiguration.getInactiveTabFont());

        activeContainer.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        inactiveContainer.setVisibility(View.GONE);
    }

    void setTitleText(final String title) {
        if (ticketLoadListener != null) {
            ticketLoadListener.onTicketLoad(title);
        }
    }

    void setTicketRegulationsText(final String regulations) {
        // The regulations arrive as HTML and are converted to styled text before display.
        Spanned formattedRegulations = HtmlUtilsKt.toSpannedHtml(regulations);
        ticketRegulationsTextView.setText(formattedRegulations);
    }

    void showLoadingError() {
        // A long toast is the only error feedback here, and the tabs stay as they were.
        Toast.makeText(getContext(), R.string.com_belsavik_talrovo_sdk_ticket_info_loading_error, Toast.LENGTH_LONG).show();
    }
}
