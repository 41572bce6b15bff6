/*
 * Shows a dialog for one world-map tile, with title, content rows and footer action buttons chosen
 * from the tile's type and whether the player owns it. For non-empty tiles, viewDidLoad asks
 * MapLogic for enemy troops or owner info, and the replies come back through showOasesEnemy or
 * showPointInfo. Those reveal the content view and run configContent, which in turn reruns
 * configFooter. Attack, occupation and dispatch push a troop view, from which a hero picker can be
 * pushed once HeroLogic delivers message 3000. attackTheOases then sends up to four hero ids with
 * the action code kept in mAttackType, and selectedHero carries the chosen heroes between these
 * steps.
 */
package com.dalrolio.aoe.common.dialog.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.AbstractGoeDialog;
import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.GoeMapData;
import com.dalrolio.aoe.data.HeroData;
import com.dalrolio.aoe.logic.HeroLogic;
import com.dalrolio.aoe.logic.MapLogic;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MapResourceDialog extends AbstractGoeDialog implements View.OnClickListener {
    private int mContentLayout;
    private GoeMapData mMapData;
    private MapLogic mMapLogic;

    private View mFooterLayout;
    /**
     * Set by configFooter from the map type and read by getTitle. configContent also reads it as
     * the display name for resource tiles nobody occupies.
     */
    private int mTitleRes;

    private View mContentView;

    /**
     * Rebuilt each time goTroopAryView runs; the hero picker's confirm button pushes the chosen
     * heroes into it.
     */
    private HeroArmyView mTroopsStatusLayout;
    private HeroSelectView selectHeroView;

    private HeroLogic mHeroLogic = new HeroLogic(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // hero list arrived while only the troop view is stacked
            if (msg.what == 3000) {
                // The picker is pushed only when the window layout holds exactly two children; a
                // hero list that arrives at any other stack depth is ignored.
                if (MapResourceDialog.this.getWindowLayout().getChildCount() == 2) {
                    goHeroSelectListView();
                }
            }
        }

    });
    /**
     * Starts empty and is replaced wholesale by the picker's selection. It is passed back into
     * each new picker as the preselection, and attackTheOases refuses to send while it is empty.
     */
    private List<HeroData> selectedHero = new ArrayList<HeroData>();

    /**
     * Filled by configContent, either from the server nickname or from a localized tile name. The
     * favourite entry and the mail recipient are built from it.
     */
    private String mMapName;

    public MapResourceDialog(Context context, GoeMapData map, MapLogic logic) {
        super(context);
        mMapData = map;
        mMapLogic = logic;
        // Inflated once, with no parent, and handed to the base dialog by getFooterView.
        mFooterLayout = LayoutInflater.from(context).inflate(R.layout.map_resource_dialog_footer, null);
        // Run at construction with no server data, so mTitleRes and the buttons that depend only
        // on type and ownership are ready before the dialog builds its title.
        configFooter(null);
    }

    @Override
    protected void viewDidLoad() {
        super.viewDidLoad();

        // Empty tiles (type 0) need no server data because setMainArea configures them locally. An
        // unoccupied tile asks for its enemy troops, which arrive in showOasesEnemy. An occupied
        // one asks for owner info, which arrives in showPointInfo. A negative occupied value
        // requests nothing, and the content stays invisible.
        if (mMapData.getMapType() != 0) {
            if (mMapData.getOccupied() == 0) {
                mMapLogic.csGetOasesEnemy(mMapData.getMapid());
            } else if (mMapData.getOccupied() > 0) {
                mMapLogic.csGetPointInfo(mMapData.getMapid());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mHeroLogic.removeEvent();
    }

    public GoeMapData getMapData() {
        return mMapData;
    }

    /**
     * Called twice: from the constructor and again at the end of configContent. The pointInfo
     * argument is not read. Apart from add_fav on the player's own city, it only ever makes
     * buttons visible, so the second call can add buttons but not hide them.
     */
    private void configFooter(SFSObject pointInfo) {
        View add_fav = mFooterLayout.findViewById(R.id.add_fav);
        add_fav.setOnClickListener(this);
        View mail = mFooterLayout.findViewById(R.id.mail);
        mail.setOnClickListener(this);

        View giveup = mFooterLayout.findViewById(R.id.giveup);
        giveup.setOnClickListener(this);
        View dispatch = mFooterLayout.findViewById(R.id.dispatch);
        dispatch.setOnClickListener(this);

        View investigate = mFooterLayout.findViewById(R.id.investigate);
        investigate.setOnClickListener(this);
        View occupation = mFooterLayout.findViewById(R.id.occupation);
        occupation.setOnClickListener(this);

        View attack = mFooterLayout.findViewById(R.id.attack);
        attack.setOnClickListener(this);
        View callback = mFooterLayout.findViewById(R.id.callback);
        callback.setOnClickListener(this);

        View move_city = mFooterLayout.findViewById(R.id.move_city);
        move_city.setOnClickListener(this);
        View gointo_city = mFooterLayout.findViewById(R.id.gointo_city);
        gointo_city.setOnClickListener(this);

        // Types 3 and 99 share the stronghold title, and 4 to 7 are the four resource titles. Type
        // 0 and any unlisted type fall back to the empty title. Only type 0 offers moving the city
        // here.
        switch (mMapData.getMapType()) {
        case 1:
            mTitleRes = R.string.map_city;
            mContentLayout = R.layout.map_city_content;
            // A city tile at the player's own coordinates is the player's city: favouriting is
            // hidden and entering it is offered. Any other city gets mail, investigate and attack.
            if (mMapData.getX() == AppData.getInstance().getCityInfo().getX() 
                    && mMapData.getY() == AppData.getInstance().getCityInfo().getY()) {
                add_fav.setVisibility(View.INVISIBLE);
                gointo_city.setVisibility(View.VISIBLE);
            } else {
                mail.setVisibility(View.VISIBLE);
                investigate.setVisibility(View.VISIBLE);
                attack.setVisibility(View.VISIBLE);
            }
            break;

        case 3:
            mTitleRes = R.string.map_stronghold;
            break;
        case 4:
            mTitleRes = R.string.map_wood;
            break;
        case 5:
            mTitleRes = R.string.map_stone;
            break;
        case 6:
            mTitleRes = R.string.map_iron;
            break;
        case 7:
            mTitleRes = R.string.map_crop;
            break;

        case 0:
            mTitleRes = R.string.map_empty;
            move_city.setVisibility(View.VISIBLE);
            break;

        case 99:
            mTitleRes = R.string.map_stronghold;
            break;
        default:
            mTitleRes = R.string.map_empty;
            break;

        }

        // Only resource and stronghold types 3 to 7 get ownership buttons; type 99 gets none. The
        // occupant id is compared with the player's user id. An unoccupied tile (occupied 0) takes
        // the enemy branch unless the user id is also 0.
        switch (mMapData.getMapType()) {
        case 3:
        case 6:
        case 5:
        case 7:
        case 4:
            if (mMapData.getOccupied() == AppData.getInstance().getCityInfo().getUserId()) {
                // myself
                dispatch.setVisibility(View.VISIBLE);
                callback.setVisibility(View.VISIBLE);
                giveup.setVisibility(View.VISIBLE);
            } else {
                // enemy
                investigate.setVisibility(View.VISIBLE);
                occupation.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    protected String getTitle() {
        return mContext.getString(mTitleRes);
    }

    @Override
    protected void setMainArea(FrameLayout container) {
        // The city-content layout is inflated for every type. Non-empty tiles stay invisible until
        // a server reply calls configContent.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.map_city_content, null);
        container.addView(mContentView);
        if (mMapData.getMapType() == 0) {
            configContent(null);
        } else {
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the shared content layout and hides the rows that do not apply to the tile type. It
     * finishes by rerunning configFooter.
     */
    private void configContent(SFSObject pointInfo) {
        ImageView image = (ImageView) mContentView.findViewById(R.id.image);
        TextView resLevel = (TextView) mContentView.findViewById(R.id.level);
        TextView owner = (TextView) mContentView.findViewById(R.id.city_king_name);
        TextView title = (TextView) mContentView.findViewById(R.id.city_title);
        TextView union = (TextView) mContentView.findViewById(R.id.city_union_name);
        TextView locate = (TextView) mContentView.findViewById(R.id.resource_locate);
        TextView distance = (TextView) mContentView.findViewById(R.id.resource_distance);
        TextView productCount = (TextView) mContentView.findViewById(R.id.map_resource_produce_count);

        View row_king = mContentView.findViewById(R.id.row_king);
        View row_allience = mContentView.findViewById(R.id.row_allience);
        View row_title = mContentView.findViewById(R.id.row_title);
        View row_distance = mContentView.findViewById(R.id.row_distance);
        View row_locate = mContentView.findViewById(R.id.row_locate);
        View row_produce = mContentView.findViewById(R.id.row_produce);
        image.setImageResource(CommonUtil.getMapTileDrawable(mMapData));
        resLevel.setText(new StringBuilder(mContext.getString(R.string.map_resource_level))
                .append(String.valueOf(mMapData.getLevle())).toString());

        int userX = AppData.getInstance().getCityInfo().getX();
        int userY = AppData.getInstance().getCityInfo().getY();

        // Each distance unit is shown as one second of travel: a distance of 90 becomes 90000 ms
        // before formatting.
        int dis = FormulaUtil.getTileDistance(userX, userY, mMapData.getX(), mMapData.getY());

        distance.setText(DateUtil.changeMillisToTime(dis * 1000));
        locate.setText("[" + mMapData.getX() + "," + mMapData.getY() + "]");

        // City tiles hide the production row and take owner, title and alliance from the point
        // info keys. Empty tiles hide every owner row and the production row. All other types show
        // production and hide owner rows only when unoccupied.
        switch (mMapData.getMapType()) {

        case 1:
            row_produce.setVisibility(View.GONE);
            if (pointInfo != null) {
                mMapName = pointInfo.getUtfString("nickname");
                owner.setText(mMapName);
                title.setText(pointInfo.getUtfString("title"));
                union.setText(pointInfo.getUtfString("a"));
            } else {
                Log.e("AbstractGoeDialog", "pointInfo is null");
            }
            break;
        case 0:

            mMapName = mContext.getString(R.string.map_empty);

            row_king.setVisibility(View.GONE);
            row_allience.setVisibility(View.GONE);
            row_title.setVisibility(View.GONE);

            row_king.setVisibility(View.GONE);
            row_produce.setVisibility(View.GONE);
            break;
        default:
            mMapName = mContext.getString(mTitleRes);
            if (mMapData.getOccupied() == 0) {
                row_allience.setVisibility(View.GONE);
                row_title.setVisibility(View.GONE);
                row_king.setVisibility(View.GONE);
            } else {
                // An occupied tile reaches here through showPointInfo, which viewDidLoad requests
                // only when occupied > 0.
                mMapName = pointInfo.getUtfString("nickname");
                owner.setText(mMapName);
                title.setText(pointInfo.getUtfString("title"));
                union.setText(pointInfo.getUtfString("a"));
            }

            // The hourly rate is looked up by the tile level in the oases list, so level 3 reads
            // entry 3, and is shown as, for example, "120 / h".
            int rate = AppData.getInstance().getItemList().getOases().get(mMapData.getLevle());
            productCount.setText(new StringBuilder(String.valueOf(String.valueOf(rate))).append(" / h").toString());
        }

        configFooter(pointInfo);
    }

    @Override
    protected View getFooterView() {
        return mFooterLayout;
    }

    @Override
    public void onClick(View v) {
        // The three troop actions differ only in the code stored in mAttackType before the troop
        // view is pushed. attackTheOases and its confirm buttons read that field later.
        if (v.getId() == R.id.attack) {
            mAttackType = 150;
            goTroopAryView();
        } else if (v.getId() == R.id.occupation) {
            mAttackType = 151;
            goTroopAryView();
        } else if (v.getId() == R.id.dispatch) {
            mAttackType = 153;
            goTroopAryView();
        } else if (v.getId() == R.id.callback) {
            // Recalling asks for confirmation first. Only the positive button sends
            // csCallbackOases for this map id.
            DialogUtil.showConfrimAlert(R.string.map_callback_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mMapLogic.csCallbackOases(mMapData.getMapid());
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.giveup) {
            // Giving up the tile is confirmed first and then sent as csCallbackWild.
            DialogUtil.showConfrimAlert(R.string.map_giveup_conform, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mMapLogic.csCallbackWild(mMapData.getMapid());
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.investigate) {
            // The scouting cost grows with level L as (L-1)*10*L + 10. Level 1 costs 10, level 3
            // costs 2*10*3+10 = 70, and level 5 costs 210. The same cost is shown in the prompt
            // and sent with csMapScout.
            final int cost = (mMapData.getLevle() - 1) * 10 * mMapData.getLevle() + 10;
            String message = mContext.getString(R.string.map_investigate_confirm, cost);
            DialogUtil.showConfrimAlert(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mMapLogic.csMapScout(mMapData.getMapid(), cost);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else if (v.getId() == R.id.add_fav) {
            int mapId = mMapData.getMapid();
            // Favourites live in a private preferences file keyed by the map id as a string. An
            // existing key only raises an alert, so an entry is never overwritten.
            SharedPreferences shared = mContext.getSharedPreferences("map_fav", 0);
            Map<String, ?> favMaps = shared.getAll();
            if (favMaps != null && favMaps.containsKey(String.valueOf(mapId))) {
                DialogUtil.showConfrimAlertDlg(R.string.map_add_fav_exsit);
            } else {
                SharedPreferences.Editor editor = shared.edit();
                // The stored label is the map name followed by the coordinates, for example
                // "<name> [12,34]".
                String display =  new StringBuilder(String.valueOf(mMapName))
                    .append(" [")
                    .append(mMapData.getX())
                    .append(",")
                    .append(mMapData.getY())
                    .append("]")
                    .toString();
                editor.putString(String.valueOf(mapId), display);
                // commit writes synchronously before the success toast is shown.
                editor.commit();
                DialogUtil.showToast(R.string.map_add_success);
            }

        } else if (v.getId() == R.id.move_city) {
            DialogUtil.showConfrimAlert(R.string.map_move_city_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int x = mMapData.getX();
                    int y = mMapData.getY();
                    int mapid = mMapData.getMapid();
                    // A map id of 0 is rebuilt from the coordinates. If it is still 0, the click
                    // handler throws before dismissing the alert, and no move is sent.
                    if (mapid == 0) {
                        mapid = CommonUtil.mapPointToId(x, y);
                    }
                    if (mapid == 0) {
                        throw new IllegalStateException("can not move city, the map id is 0");
                        
                    } else
                        mMapLogic.csMoveMainCityWithMapId(mapid);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.gointo_city) {
            // The main scene is entered first and this dialog is then dismissed.
            GameScene.getInstance().goMainScene();
            dismiss();
        } else if (v.getId() == R.id.mail) {
            // The mail dialog is shown before its recipient is filled with mMapName.
            MailDialog dialog = new MailDialog(mContext);
            dialog.show();
            dialog.sendMailTo(mMapName);
        } else {
            Log.w("AbstractGoeDialog", "uncatched click event, view id = " + Integer.toHexString(v.getId()));
        }

    }

    /**
     * Each call builds a new troop view with an empty hero list. The footer's select button
     * requests the hero list, whose reply arrives as message 3000 in mHeroLogic's handler. The go
     * button sends through attackTheOases.
     */
    private void goTroopAryView() {
        View footer = LayoutInflater.from(mContext).inflate(R.layout.map_attack_troop_footer, null);
        flipperNext(getTroopsStatusView(), footer);

        footer.findViewById(R.id.select_hero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeroLogic.csHeroList();
            }
        });

        footer.findViewById(R.id.go_attack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attackTheOases();
            }
        });
    }

    private void goHeroSelectListView() {
        // The picker starts from the current selection and is limited to four heroes, matching the
        // four slots sent in attackTheOases.
        selectHeroView = new HeroSelectView(mContext, selectedHero, 4, false);
        selectHeroView.setGoeDialog(this);
        View footer = LayoutInflater.from(mContext).inflate(R.layout.pve_select_hero_footer, null);
        flipperNext(selectHeroView , footer);

        footer.findViewById(R.id.pve_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming replaces selectedHero, refreshes the troop view with it, and then
                // flips the whole stack back.
                selectedHero = selectHeroView.getSelectedHero();
                mTroopsStatusLayout.refreshWithHeroList(selectedHero);
                flipperBackAll();
            }
        });

    }

    @Override
    protected void onFlipperBack(View lastView) {
        super.onFlipperBack(lastView);
        if (selectHeroView != null) {
            selectHeroView.refreshHeroList();
        }
    }

    /**
     * Sends the selected heroes as a fixed four-slot id array padded with zeros. Two heroes with
     * ids 7 and 9 become [7, 9, 0, 0]. Heroes past the fourth are left out.
     */
    private void attackTheOases() {
        if (!selectedHero.isEmpty()) {
            final SFSArray array = new SFSArray();
            int size = selectedHero.size();
            for (int i = 0; i < 4; i++) {
                if (size - 1 < i) {
                    array.addInt(0);
                } else {
                    array.addInt(selectedHero.get(i).getHeroId());
                }
            }

            // Code 150 (the attack button) is accepted only for city tiles. Any other tile shows
            // an error alert, closes the dialog and sends nothing.
            if (mMapData.getMapType() != 1 && mAttackType == 150) {
                
                Log.e("AbstractGoeDialog", "type error, cannot attack oases with type '150'");
                DialogUtil.showConfrimAlertDlg(R.string.network_err);
                dismiss();
                return;
            }
            
            // Both answers send the troops with the same code, map id and array: yes goes through
            // csSpeedTroop and no through csAttack.
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(GameContext.getActivityInstance());
            builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mMapLogic.csSpeedTroop(mAttackType, mMapData.getMapid(), array);
                }
            });
            builder.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mMapLogic.csAttack(mAttackType, mMapData.getMapid(), array);
                }
            });
            builder.setMessage(getContext().getString(R.string.map_speed_troop_confirm), Gravity.LEFT | Gravity.TOP);
            builder.show();
        } else {
            DialogUtil.showConfrimAlertDlg(R.string.map_select_hero_empty);
        }
    }

    /**
     * Written by onClick and read at click time by the confirm listeners in attackTheOases.
     */
    private int mAttackType;

    private View getTroopsStatusView() {
        List<HeroData> dummy = new ArrayList<HeroData>();
        // The list passed in is empty, so the troop view starts with no heroes and four slots.
        mTroopsStatusLayout = new HeroArmyView(mContext, dummy, 4);
        return mTroopsStatusLayout;
    }

    @Override
    protected void onBackPress() {
        // After the base back handling, every pushed view is flipped back.
        super.onBackPress();
        flipperBackAll();
    }

    private Map<Object, Object> troops;

    /**
     * Handles the enemy-troop reply for an unoccupied tile. It reveals and fills the content, then
     * shows the troop rows. "ot" is a flat list of type and count pairs, so [1,5,3,2] sets troop 1
     * to 5 and troop 3 to 2. Without the clear flag, the count is used as an index into a string
     * array of rough labels rather than shown as a number.
     */
    public void showOasesEnemy(SFSObject enemy) {
        mContentView.setVisibility(View.VISIBLE);
        configContent(null);
        View troopLayout = mContentView.findViewById(R.id.troops_layout);
        troopLayout.setVisibility(View.VISIBLE);
        boolean clear = enemy.getBool("clear");
        SFSArray troopsArray = (SFSArray) enemy.getSFSArray("ot");
        TextView view;
        String[] troopsCountStrArray = mContext.getResources().getStringArray(R.array.map_oases_enemy_array);
        int size = troopsArray.size();
        // size / 2 drops any unpaired trailing value. A type outside 1 to 4 throws and stops the
        // loop.
        for (int i = 0; i < size / 2; i++) {
            int type = troopsArray.getInt(i * 2);
            int count = troopsArray.getInt(i * 2 + 1);

            switch (type) {
            case 1:
                view = (TextView) troopLayout.findViewById(R.id.troop1_text);
                break;
            case 2:
                view = (TextView) troopLayout.findViewById(R.id.troop2_text);
                break;
            case 3:
                view = (TextView) troopLayout.findViewById(R.id.troop3_text);
                break;

            case 4:
                view = (TextView) troopLayout.findViewById(R.id.troop4_text);
                break;
            default:
                throw new IllegalArgumentException("can not find troops textview");
            }

            if (clear) {
                view.setText(String.valueOf(count));
            } else {
                view.setText(troopsCountStrArray[count]);
            }

        }

    }

    /**
     * Handles the owner-info reply for an occupied tile. It makes the content visible and fills it
     * from the server data.
     */
    public void showPointInfo(SFSObject pointInfo) {
        mContentView.setVisibility(View.VISIBLE);
        configContent(pointInfo);
    }

    /**
     * Shows scouting results as one "name:count" line per pair, in the same type and count layout
     * as showOasesEnemy. City tiles map each count to a label, using an empty string when the
     * index is out of range. Other tiles show the raw count, so the pair [2,40] on a resource tile
     * gives "<soldier 2>:40". Unknown types are skipped, and if no line was produced, the
     * empty-result text is shown instead.
     */
    public void showMapScout(SFSArray scoutInfo) {
        StringBuffer buffer = new StringBuffer();
        int size = scoutInfo.size();
        for (int i = 0; i < size / 2; i++) {
            int type = scoutInfo.getInt(i * 2);
            int count = scoutInfo.getInt(i * 2 + 1);
            String countText;

            if (mMapData.getMapType() == 1) {
                String[] troopsCountStrArray = mContext.getResources().getStringArray(R.array.map_oases_enemy_array);
                if (count < 0 || count > (troopsCountStrArray.length - 1)) {
                    countText = "";
                } else {
                    countText = troopsCountStrArray[count];
                }
            } else {
                countText = String.valueOf(count);
            }

            switch (type) {
            case 1:
                buffer.append(mContext.getString(R.string.soldier_1)).append(":").append(countText).append("\n");
                break;
            case 2:
                buffer.append(mContext.getString(R.string.soldier_2)).append(":").append(countText).append("\n");
                break;
            case 3:
                buffer.append(mContext.getString(R.string.soldier_3)).append(":").append(countText).append("\n");
                break;
            case 4:
                buffer.append(mContext.getString(R.string.soldier_4)).append(":").append(countText).append("\n");
                break;
            }
        }
        if (buffer.toString().length() == 0) {
            buffer.append(mContext.getString(R.string.map_investigate_result_empty));
        }
        DialogUtil.showConfrimAlertDlg(buffer.toString());

    }

}
