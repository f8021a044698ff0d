/*
 * Shows a searchable list of subordinate names in a RecyclerView, filtered as the user types, with
 * three tabs of which one is selected at a time. onCreateView fills subordinateNames, then
 * initViews binds the views, wires the listeners and sets an adapter over the full list. Each
 * query change builds a new adapter over a filtered copy and updates the result count.
 * subordinateNames must be filled before initViews runs, and mSelectedTab can only be set after
 * initViews has assigned the tab views.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.RecyclerTouchListener;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.adapters.SubordinateSearchUserAdapter;

import java.util.ArrayList;

public class ViewSubordinateSearchFragment extends BaseFragment{

    View view;
    SearchView searchView;
    private String name;
    private RecyclerView mRecyclerView;
    ArrayList<String> subordinateNames=new ArrayList<String>();
    private LayoutInflater inflater;
    TextView tabAllUser;
    TextView tabUserId;
    TextView tabUsername;
    TextView totalSearchResult;
    private View mSelectedTab;

    /**
     * Every row tap opens the same summary screen. The tapped view and position are not read, so
     * the chosen name is not passed to Navigator.
     */
    RecyclerView.OnItemTouchListener itemTouchListener=new RecyclerTouchListener(getViewContext(), new RecyclerTouchListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            new Navigator(getViewContext()).navigatetoSubordinateSummary("View Subordinate Leave");
        }
    });

    public ViewSubordinateSearchFragment() {
    }

    /**
     * Keeps the name in the field and in the arguments bundle under the key "name". onSetTitle
     * reads it back through argument with that same key.
     */
    public ViewSubordinateSearchFragment(String name) {
        this.name = name;
        Bundle args = new Bundle();
        args.putString("name", name);
        setArguments(args);
    }

    /**
     * Factory that returns the fragment typed as BaseFragment, with the given name as its title
     * source.
     */
    public static BaseFragment getInstance(String name){

        return new ViewSubordinateSearchFragment(name);
    }

    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_subordinate_search, null);
        // Six fixed entries, repeats included, which the count text and the adapter in initViews
        // depend on, so they must be added first.
        subordinateNames.add("Jane Doe");
        subordinateNames.add("Jane Doe");
        subordinateNames.add("Test User");
        subordinateNames.add("Test User");
        subordinateNames.add("Jane Doe");
        subordinateNames.add("Test User");
        initViews();
        // Starts on the all-users tab, and records it so the first tab click can deselect it.
        tabAllUser.setSelected(true);
        mSelectedTab = tabAllUser;
        return view;
    }

    public void initViews() {
        tabAllUser= (TextView) view.findViewById(R.id.tab_all_user);
        tabUsername= (TextView) view.findViewById(R.id.tab_username);
        tabUserId= (TextView) view.findViewById(R.id.tab_userid);
        totalSearchResult= (TextView) view.findViewById(R.id.total_search_result_textview);
        searchView= (SearchView) view.findViewById(R.id.searchView1);
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.itc_text_color));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.itc_text_color));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.leave_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnItemTouchListener(itemTouchListener);

        searchView.setOnQueryTextListener(queryTextListener);

        tabAllUser.setOnClickListener(mClickListener);
        tabUserId.setOnClickListener(mClickListener);
        tabUsername.setOnClickListener(mClickListener);

        // The count reads "0-" followed by the list size, so the six names give "0-6".
        totalSearchResult.setText("0-"+subordinateNames.size());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
        SubordinateSearchUserAdapter adapter=new SubordinateSearchUserAdapter(getViewContext(),subordinateNames);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    SearchView.OnQueryTextListener queryTextListener=new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView's default behaviour.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Both the query and each name are lowercased, so matching ignores case. An empty
            // query matches every name. For example, "jane" keeps the three "Jane Doe" entries,
            // duplicates included, and the count becomes "0-3".
            newText = newText.toLowerCase();
            ArrayList<String> searchItemList = new ArrayList<String>();

            // case-insensitive filter of the names by the query text
            for (int i = 0; i < subordinateNames.size(); i++) {
                if(subordinateNames.get(i).toLowerCase().contains(newText)){
                    searchItemList.add(subordinateNames.get(i));
                }
            }
            totalSearchResult.setText("0-"+searchItemList.size());


            // A new adapter is built on each change over searchItemList. subordinateNames itself
            // is never modified, so clearing the query brings back the full list.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
            SubordinateSearchUserAdapter adapter=new SubordinateSearchUserAdapter(getViewContext(),searchItemList);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Returning true marks the text change as handled.
            return true;
        }
    };

    private View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Deselects the previous tab first, so only the clicked tab stays selected. An id
            // outside the switch leaves mSelectedTab unchanged, and the call after the switch
            // reselects it.
            if(mSelectedTab != null){
                mSelectedTab.setSelected(false);
            }

            switch(view.getId()){
                case R.id.tab_all_user:
                    mSelectedTab = tabAllUser;
                    mSelectedTab.setSelected(true);
                    break;

                case R.id.tab_userid:
                    mSelectedTab = tabUserId;
                    mSelectedTab.setSelected(true);
                    break;

                case R.id.tab_username:
                    mSelectedTab = tabUsername;
                    mSelectedTab.setSelected(true);                    break;
            }

            mSelectedTab.setSelected(true);

        }
    };

}
