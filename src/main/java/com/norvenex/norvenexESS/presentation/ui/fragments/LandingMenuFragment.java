package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.LandingMenuDetailsEntity;
import com.norvenex.norvenexESS.data.entities.LandingSubMenuEntity;
import com.norvenex.norvenexESS.presentation.presenters.LandingMenuPresenter;
import com.norvenex.norvenexESS.presentation.ui.LandingMenuView;
import com.norvenex.norvenexESS.presentation.ui.adapters.LandingMenuListAdapter;
import com.norvenex.norvenexESS.presentation.ui.customviews.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The navigation drawer of the home screen: a header with the user's picture, name and company,
 * and the menu the server sends (main menus with their sub-menus, Logout last). Choosing an entry
 * closes the drawer and opens its screen through the presenter. The toolbar's menu button opens
 * and closes the drawer while the current screen has no back button.
 */
public class LandingMenuFragment extends BaseFragment implements LandingMenuView {

    /**
     * Told which menu group was chosen; implemented by the host activity.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private LandingMenuPresenter presenter;
    private LandingMenuListAdapter menuListAdapter;
    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private CircularImageView profileImageView;
    private TextView nameTextView;
    private TextView descriptionTextView;

    public static LandingMenuFragment getInstance() {
        return new LandingMenuFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the toolbar's menu button (android.R.id.home) when the activity does not use it.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing_menu, container, false);
        profileImageView = (CircularImageView) view.findViewById(R.id.landing_menu_profile_iv);
        nameTextView = (TextView) view.findViewById(R.id.landing_menu_name_tv);
        descriptionTextView = (TextView) view.findViewById(R.id.landing_menu_description_tv);
        ExpandableListView menuListView = (ExpandableListView) view.findViewById(R.id.landing_menu_list);
        menuListAdapter = new LandingMenuListAdapter(getActivity());
        menuListView.setAdapter(menuListAdapter);
        menuListView.setOnGroupClickListener(groupClickListener);
        menuListView.setOnChildClickListener(childClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the claims schedule, then the menu, and shows the header picture.
        presenter = new LandingMenuPresenter(this);
    }

    /**
     * Must be called by the host once its layout is set: fragmentId is the id of this fragment's
     * view inside drawerLayout. The toolbar is the host's action bar; its menu button reaches this
     * fragment through onOptionsItemSelected.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (presenter != null) {
                    presenter.drawerOpened();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (presenter != null) {
                    presenter.drawerClosed();
                }
            }
        });
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && fragmentContainerView != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    /**
     * An open drawer is closed by back; returns true when that happened.
     */
    @Override
    public boolean onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && drawerLayout != null && fragmentContainerView != null) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                drawerLayout.openDrawer(fragmentContainerView);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // A group without sub-menus (e.g. Logout) is opened at once; any other group expands.
            boolean opened = presenter.groupClicked(menuListAdapter.getGroup(groupPosition));
            if (opened && callbacks != null) {
                callbacks.onNavigationDrawerItemSelected(groupPosition);
            }
            return opened;
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            LandingSubMenuEntity child = menuListAdapter.getChild(groupPosition, childPosition);
            // Claim sub-menus are switched off while the claims schedule is closed.
            if (!child.isSubMenuClickable) {
                Toast.makeText(getActivity(), "Claims are closed as per the claims schedule.", Toast.LENGTH_SHORT).show();
                return true;
            }
            presenter.childClick(menuListAdapter.getGroup(groupPosition), child);
            if (callbacks != null) {
                callbacks.onNavigationDrawerItemSelected(groupPosition);
            }
            return true;
        }
    };

    @Override
    public void loadMenuDetails(ArrayList<LandingMenuDetailsEntity> listMenuDetails) {
        menuListAdapter.setData(listMenuDetails);
    }

    @Override
    public void closeDrawer() {
        if (drawerLayout != null && fragmentContainerView != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }

    @Override
    public void setMenuHeaderText(String displayName, String description) {
        nameTextView.setText(displayName);
        descriptionTextView.setText(description);
    }

    @Override
    public void showProfilePic(String url) {
        Picasso.with(getActivity()).load(url)
                .placeholder(R.drawable.home_menu_user_img)
                .error(R.drawable.home_menu_user_img)
                .into(profileImageView);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
