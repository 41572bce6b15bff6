/*
 * Shows a paged, searchable list of alliances, lets the user ask to join one, and reports the
 * outcome in a toast. Requests go out through AllianceLogic, which is built with this class's
 * Handler, so replies are handled as messages keyed by msg.what. Scrolling to the bottom asks for
 * the next page. The handler appends it to the shared allianceData and advances nextPage. The
 * search button throws away the current list and fetches either search results or page one again.
 * The loading flag, which both the scroll listener and the handler use, stops a second page
 * request from going out while one is pending.
 */
package com.dalrolio.aoe.common.dialog.alliance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.aoe.data.AllianceData;
import com.dalrolio.aoe.data.AllianceInfoData;
import com.dalrolio.aoe.logic.AllianceLogic;
import com.dalrolio.aoe.main.R;

public class Join {
	private View mainView;
	private View footerView;
    private ListView listView;
    private View listViewFooter;

    private AllianceLogic logic;
	private BaseAdapter listAdapter;
    private Handler handler;
    private AllianceData allianceData;
    /**
     * Page number the next scroll-triggered request asks for. It becomes 2 once a fresh first page
     * or search result arrives, then goes up by one for each appended page that reports more pages
     * after it.
     */
    private int nextPage = 1;
    /**
     * True from the moment a request is sent until any message reaches the handler. While it is
     * set, reaching the bottom sends nothing.
     */
    private boolean loading;

	public Join(Context context) {
		listAdapter = new BaseAdapter(){
			@Override
			public int getCount() {
				// With no data yet the list has no rows, so getView is never called while
				// allianceData is null.
				return allianceData == null ? 0 : allianceData.getAnList().size();
			}
			@Override
			public Object getItem(int position) {
				return allianceData == null ? null : allianceData.getAnList().get(position);
			}
			@Override
			public long getItemId(int position) {
				return allianceData == null ? 0 : allianceData.getAnList().get(position).getId();
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when the ListView passes one in, and inflates the item
				// layout only when it does not.
				View view = convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.alliance_join_list_item, parent, false) : convertView;
				bindView(allianceData.getAnList().get(position), view);
				return view;
			}
			private void bindView(final AllianceInfoData data, View itemView) {
				TextView rank = (TextView) itemView.findViewById(R.id.alliance_rank);
				// A rank of 0 is shown as "-" rather than as the number.
				rank.setText(( data.getRank() == 0 ? "-" : String.valueOf(data.getRank()) ));
				TextView name = (TextView) itemView.findViewById(R.id.alliance_name);
				name.setText(data.getName());
				TextView level = (TextView) itemView.findViewById(R.id.alliance_level);
				level.setText(String.valueOf(data.getLevel()));
				TextView number = (TextView) itemView.findViewById(R.id.alliance_number_of_member);
				number.setText(String.valueOf(data.getMember()));
				TextView renown = (TextView) itemView.findViewById(R.id.alliance_renown);
				renown.setText(String.valueOf(data.getPrestige()));
                Button join = (Button) itemView.findViewById(R.id.apply_join);
                join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The result of this request comes back as a 9003 message and is shown in
                        // a toast.
                        logic.csAllianceJoin(data.getName());
                    }
                });
			}
		};

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// any reply ends the logic's listening, so no page is still on its way
				loading = false;
				switch(msg.what){
					// alliance list page
					case 9000:
					{
                        AllianceData newData = (AllianceData)msg.obj;
                        // No list yet means this is the first page, or the first reply after a
                        // search reset, so it replaces the list outright and the next request will
                        // ask for page 2.
                        if (allianceData == null){
                            allianceData = newData;
                            nextPage = 2;
                        }
                        else if (allianceData.getHasNextPage()){
                            allianceData.getAnList().addAll(newData.getAnList());
                            allianceData.setHasNextPage(newData.getHasNextPage());
                            if (newData.getHasNextPage())
                                nextPage++;
                            else
                                listView.removeFooterView(listViewFooter);
                        }
                        else{
                            // The current list already has its last page, so the arriving page is
                            // dropped and only the footer is removed.
                            listView.removeFooterView(listViewFooter);
                        }

                        listAdapter.notifyDataSetChanged();
						break;
					}
                    // alliance search result
                    case 9024:
                    {
                        AllianceData newData = (AllianceData)msg.obj;
                        // search results are shown as a single page
                        newData.setHasNextPage(false);
                        // The results replace whatever list was shown. Because hasNextPage is
                        // false, the next scroll to the bottom removes the footer rather than
                        // requesting more.
                        allianceData = newData;
                        nextPage = 2;
                        listAdapter.notifyDataSetChanged();
                        break;
                    }
                    // join request status
                    case 9003:
                    {
                        // Each of statuses 1, 2, 3, 4 and 7 maps to its own toast, and any other
                        // status shows nothing.
                        int status = (Integer)msg.obj;
                        if (status == 1){
                            Toast.makeText(mainView.getContext(), R.string.alliance_toast_join_success, Toast.LENGTH_SHORT).show();
                        }
                        else if (status == 2){
                            Toast.makeText(mainView.getContext(), R.string.alliance_toast_join_failed, Toast.LENGTH_SHORT).show();
                        }
                        else if (status == 3){
                            Toast.makeText(mainView.getContext(), R.string.an_status_name_noexist, Toast.LENGTH_SHORT).show();
                        }
                        else if (status == 4){
                            Toast.makeText(mainView.getContext(), R.string.an_status_applyed, Toast.LENGTH_SHORT).show();
                        }
                        else if (status == 7){
                            Toast.makeText(mainView.getContext(), R.string.an_status_member_full, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
				}
			}
		};
        // The logic is created only after the handler exists, because it is given that handler to
        // reply through.
        logic = new AllianceLogic(handler);
        mainView = LayoutInflater.from(context).inflate(R.layout.alliance_join_main_view, null);
        listViewFooter = LayoutInflater.from(context).inflate(R.layout.alliance_join_list_footer, null);
        listView = (ListView)mainView.findViewById(R.id.alliance_list);
        // The footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(listViewFooter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer row. With an empty list, 0 + 1 visible equals
                // a total of 1, so the first onScroll call loads page 1 without any user action.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen == totalItemCount){
                    // Once the last page is known, reaching the bottom only hides the footer.
                    if (allianceData != null && !allianceData.getHasNextPage()){
                        listView.removeFooterView(listViewFooter);
                    }
                    else if (!loading){
                        loading = true;
                        logic.csAllianceList(nextPage);
                    }
                }
            }
        });

        listView.setAdapter(listAdapter);

		footerView = LayoutInflater.from(context).inflate(R.layout.alliance_join_footer_view, null);
        Button searchBtn = (Button) footerView.findViewById(R.id.alliance_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText searchText = (EditText)footerView.findViewById(R.id.search);
                String search = searchText.getText().toString();
                // Clearing the data and notifying the adapter empties the list at once. The reply
                // then arrives as a fresh first page or as search results.
                allianceData = null;
                // Set before the request so that the scroll listener does not send its own page
                // request while the search or reload is pending.
                loading = true;
                listAdapter.notifyDataSetChanged();
                if (search.length() > 0){
                    logic.csSearchAlliance(search);
                }
                else{
                    // the list starts again from its first page
                    logic.csAllianceList(1);
                }
            }
        });
	}

	/**
	 * The list panel, inflated once in the constructor. Each call returns the same view.
	 */
	public View getMainView(){
		return mainView;
	}

	/**
	 * The panel holding the search field and button, inflated once in the constructor.
	 */
	public View getFooterView(){
		return footerView;
	}
}
