/*
 * Builds one XML snapshot of the item tables held in the AppData singleton and saves it to an
 * app-private file. Write first calls writeXml, which reads each category of buildings, troops,
 * oases, general upgrades and buffs in a fixed order and emits one element per entry, with that
 * entry's costs and stats as attributes. Only once the whole text exists in memory does Write open
 * the file through the activity that GameContext returns and write the string into it. The
 * elements follow the XML declaration directly, with no enclosing element around them.
 */
package com.dalrolio.aoe.common.util;

import android.content.Context;
import android.util.Xml;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.BufferData;
import com.dalrolio.aoe.data.xml.ItemData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

/**
 * Stateless helper with no fields. Everything it writes comes from AppData at the moment Write is
 * called, so two calls can produce different files if the item tables change in between.
 */
public class WriteXmlFile {
    /**
     * Returns the complete document as a String. Every section reads AppData afresh and appends to
     * the same serializer, so the section order here is the element order in the output. Any
     * checked or unchecked failure inside is rethrown as a RuntimeException.
     */
    private static String writeXml() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Writes the declaration with encoding UTF-8 and standalone set to yes. The encoding
            // named here only labels the text, because the serializer outputs characters to a
            // StringWriter, not bytes.
            serializer.startDocument("UTF-8", true);

            // 农田
            Set<Integer> cropSet = AppData.getInstance().getItemList().getCroplands().keySet();
            // Elements appear in the key set's iteration order, which depends on the map type that
            // getCroplands returns.
            Iterator<Integer> cropIt = cropSet.iterator();

            while (cropIt.hasNext()) {
                Integer key = cropIt.next();
                // Each value is looked up again by key through AppData instead of iterating the
                // entries. The id attribute comes from the item itself, not from this map key.
                ItemData value = AppData.getInstance().getItemList().getCroplands().get(key);
                serializer.startTag("", "crop_land");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                // Every number is turned into text with String.valueOf, so a reader of this file
                // has to parse each attribute back from a string.
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                // The attribute is written as iron but takes its value from getIntiron. The same
                // pairing repeats in every section below that has an iron cost.
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                // Resource buildings end with rate. The warehouse, barracks, main building and
                // wall sections swap this for their own stats.
                serializer.attribute("", "rate", String.valueOf(value.getRate()));
                serializer.endTag("", "crop_land");
            }

            // 林地
            Set<Integer> woodSet = AppData.getInstance().getItemList().getLumbermills().keySet();
            Iterator<Integer> woodIt = woodSet.iterator();

            while (woodIt.hasNext()) {
                Integer key = woodIt.next();
                // Same attribute set and order as the cropland section. Only the source map and
                // the element name lumber_mill differ.
                ItemData value = AppData.getInstance().getItemList().getLumbermills().get(key);
                serializer.startTag("", "lumber_mill");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                serializer.attribute("", "rate", String.valueOf(value.getRate()));
                serializer.endTag("", "lumber_mill");
            }

            // 铁矿
            Set<Integer> ironSet = AppData.getInstance().getItemList().getIronmines().keySet();
            Iterator<Integer> ironIt = ironSet.iterator();

            while (ironIt.hasNext()) {
                Integer key = ironIt.next();
                // Same layout as the cropland section, written under the element name iron_mine.
                ItemData value = AppData.getInstance().getItemList().getIronmines().get(key);
                serializer.startTag("", "iron_mine");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                serializer.attribute("", "rate", String.valueOf(value.getRate()));
                serializer.endTag("", "iron_mine");
            }

            // 石矿
            Set<Integer> stoneSet = AppData.getInstance().getItemList().getStonemines().keySet();
            Iterator<Integer> stoneIt = stoneSet.iterator();

            while (stoneIt.hasNext()) {
                Integer key = stoneIt.next();
                // Same layout as the cropland section, written under the element name stone_mine.
                ItemData value = AppData.getInstance().getItemList().getStonemines().get(key);
                serializer.startTag("", "stone_mine");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                serializer.attribute("", "rate", String.valueOf(value.getRate()));
                serializer.endTag("", "stone_mine");
            }

            // 仓库
            Set<Integer> warehouseSet = AppData.getInstance().getItemList().getWarehouses().keySet();
            Iterator<Integer> warehouseIt = warehouseSet.iterator();

            while (warehouseIt.hasNext()) {
                Integer key = warehouseIt.next();
                ItemData value = AppData.getInstance().getItemList().getWarehouses().get(key);
                serializer.startTag("", "warehouse");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                // Warehouses replace rate with capacity and prestige.
                serializer.attribute("", "capacity", String.valueOf(value.getCapacity()));
                serializer.attribute("", "prestige", String.valueOf(value.getPrestige()));
                serializer.endTag("", "warehouse");
            }

            // 兵营
            Set<Integer> barrackSet = AppData.getInstance().getItemList().getBarracks().keySet();
            Iterator<Integer> barrackIt = barrackSet.iterator();

            while (barrackIt.hasNext()) {
                Integer key = barrackIt.next();
                ItemData value = AppData.getInstance().getItemList().getBarracks().get(key);
                serializer.startTag("", "barracks");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                serializer.attribute("", "capacity", String.valueOf(value.getCapacity()));
                serializer.attribute("", "prestige", String.valueOf(value.getPrestige()));
                // Barracks carry the warehouse attributes plus discount.
                serializer.attribute("", "discount", String.valueOf(value.getDiscount()));
                serializer.endTag("", "barracks");
            }

            // 书院
            List<ItemData> techList = AppData.getInstance().getItemList().getTechCenters();
            // Tech centers come from a List, not a map, so they are written in list order. Their
            // attribute set is different: money, skill and increase, with no crop, wood, stone,
            // iron or person cost.
            for (ItemData value : techList) {
                serializer.startTag("", "tech_center");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "money", String.valueOf(value.getMoney()));
                // Unlike the other attributes, skill is passed through directly without
                // String.valueOf, so getSkill has to supply the text itself.
                serializer.attribute("", "skill", value.getSkill());
                serializer.attribute("", "prestige", String.valueOf(value.getPrestige()));
                serializer.attribute("", "increase", String.valueOf(value.getIncrease()));
                serializer.endTag("", "tech_center");
            }

            // 主城
            Set<Integer> cityHallSet = AppData.getInstance().getItemList().getCityhalls().keySet();
            Iterator<Integer> cityhallIt = cityHallSet.iterator();

            while (cityhallIt.hasNext()) {
                Integer key = cityhallIt.next();
                // Main buildings carry capacity and rate but no prestige. This set is distinct
                // from both the warehouse and the resource buildings.
                ItemData value = AppData.getInstance().getItemList().getCityhalls().get(key);
                serializer.startTag("", "main_building");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                serializer.attribute("", "capacity", String.valueOf(value.getCapacity()));
                serializer.attribute("", "rate", String.valueOf(value.getRate()));
                serializer.endTag("", "main_building");
            }

            // 城墙
            Set<Integer> wallSet = AppData.getInstance().getItemList().getCitywalls().keySet();
            Iterator<Integer> wallIt = wallSet.iterator();

            while (wallIt.hasNext()) {
                Integer key = wallIt.next();
                ItemData value = AppData.getInstance().getItemList().getCitywalls().get(key);
                serializer.startTag("", "citywall");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                // Walls end with heal and defence instead of rate or capacity.
                serializer.attribute("", "heal", String.valueOf(value.getHeal()));
                // The attribute name is spelled defence while the getter is getDefense. The troops
                // section uses the same spelling.
                serializer.attribute("", "defence", String.valueOf(value.getDefense()));
                serializer.endTag("", "citywall");
            }

            // 兵
            Set<Integer> troopSet = AppData.getInstance().getItemList().getSoldiers().keySet();
            Iterator<Integer> troopIt = troopSet.iterator();

            while (troopIt.hasNext()) {
                Integer key = troopIt.next();
                // Troops are the only entries that include crop_consumption, taken from
                // getCropCst, and the combat stats health, defence and attack.
                ItemData value = AppData.getInstance().getItemList().getSoldiers().get(key);
                serializer.startTag("", "troops");
                serializer.attribute("", "id", String.valueOf(value.getId()));
                serializer.attribute("", "crop", String.valueOf(value.getCrop()));
                // This attribute is placed between crop and stone, so its position differs from
                // the shared order used by the building sections.
                serializer.attribute("", "crop_consumption", String.valueOf(value.getCropCst()));
                serializer.attribute("", "stone", String.valueOf(value.getStone()));
                serializer.attribute("", "level", String.valueOf(value.getLevel()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "wood", String.valueOf(value.getWood()));
                serializer.attribute("", "person", String.valueOf(value.getPerson()));
                serializer.attribute("", "iron", String.valueOf(value.getIntiron()));
                serializer.attribute("", "health", String.valueOf(value.getHealth()));
                serializer.attribute("", "defence", String.valueOf(value.getDefense()));
                serializer.attribute("", "attack", String.valueOf(value.getAttack()));
                serializer.endTag("", "troops");
            }

            // 绿洲
            List<Integer> list = AppData.getInstance().getItemList().getOases();
            // The oases list holds only rates. For example, a list [5, 10] produces two oases
            // elements, id="0" rate="5" and id="0" rate="10".
            for (Integer rate : list) {
                serializer.startTag("", "oases");
                // The id is the constant 0 for every oasis, so entries can only be told apart by
                // their position in the file.
                serializer.attribute("", "id", String.valueOf(0));
                serializer.attribute("", "rate", String.valueOf(rate));
                serializer.endTag("", "oases");
            }

            // general_upgrade
            List<Map<String, Integer>> resList = AppData.getInstance().getItemList().getGeneralUpgradeList();
            // This is the only section guarded against a null or empty list. When the list is
            // empty, no general_upgrade element is written at all.
            if (resList != null && resList.size() > 0) {
                for (Map<String, Integer> resMap : resList) {
                    serializer.startTag("", "general_upgrade");
                    serializer.attribute("", "id", String.valueOf(0));
                    // If a map lacks the oasis or fort key, get returns null.
                    // String.valueOf(Object) then writes the literal text null, so a map holding
                    // only fort=3 yields oasis="null" fort="3".
                    serializer.attribute("", "oasis", String.valueOf(resMap.get("oasis")));
                    serializer.attribute("", "fort", String.valueOf(resMap.get("fort")));
                    serializer.endTag("", "general_upgrade");
                }
            }

            // buff
            List<BufferData> buffList = AppData.getInstance().getItemList().getBuffList();
            // Buffs are written in list order with no id attribute. Type is the only identifying
            // field.
            for (BufferData value : buffList) {
                serializer.startTag("", "buff");
                serializer.attribute("", "type", String.valueOf(value.getType()));
                serializer.attribute("", "price", String.valueOf(value.getPrice()));
                // Chinese and English descriptions are stored side by side as separate attributes.
                // The serializer escapes characters that are special in XML.
                serializer.attribute("", "content_cn", String.valueOf(value.getContentCn()));
                serializer.attribute("", "content_en", String.valueOf(value.getContentEn()));
                serializer.attribute("", "time", String.valueOf(value.getTime()));
                serializer.attribute("", "data", String.valueOf(value.getData()));
                serializer.endTag("", "buff");
            }

            // Closes any tags still open and flushes the serializer into the StringWriter. Without
            // this call, toString could return truncated text.
            serializer.endDocument();

            // The String returned here is the whole file content, held in memory in full before
            // anything touches storage.
            return writer.toString();
        } catch (Exception e) {
            // Wrapping the exception means a serialization failure escapes Write as an unchecked
            // exception instead of making it return false.
            throw new RuntimeException(e);
        }

    }

    private void writeCropData(XmlSerializer serializer, Map<Integer, ItemData> map) throws Exception {
        Set<Integer> set = map.keySet();
        Iterator<Integer> it = set.iterator();

        while (it.hasNext()) {
            Integer key = it.next();
            ItemData data = map.get(key);
            serializer.startTag("", "crop");
            serializer.attribute("", "id", String.valueOf(1));
            serializer.attribute("", "crop", String.valueOf(1));
            serializer.attribute("", "stone", String.valueOf(1));
            serializer.attribute("", "level", String.valueOf(1));
            serializer.attribute("", "time", String.valueOf(1));
            serializer.attribute("", "wood", String.valueOf(1));
            serializer.attribute("", "person", String.valueOf(1));
            serializer.attribute("", "iron", String.valueOf(1));
            serializer.attribute("", "rate", String.valueOf(1));
            serializer.endTag("", "crop");
        }
    }

    /**
     * Returns true when the text was written and closed without an IOException, and false when
     * opening or writing the file fails. The path is a file name inside the app's private files
     * directory, and openFileOutput rejects a name containing a path separator with an
     * IllegalArgumentException, which is not caught here.
     */
    public static boolean Write(String path) {
        boolean flag = true;
        try {

            // The document is built before the file is opened. If serialization throws, the
            // existing file is never opened, so its current contents stay as they were.
            String txt = writeXml();

            // MODE_PRIVATE creates the file or replaces its previous contents, and keeps it
            // readable only by this app.
            OutputStream os = GameContext.getActivityInstance().openFileOutput(path,
                    Context.MODE_PRIVATE);
            // No charset is given, so the platform default is used. On Android that default is
            // UTF-8, which matches the encoding named in the XML declaration.
            OutputStreamWriter osw = new OutputStreamWriter(os);
            osw.write(txt);
            // Closing the writer flushes its buffered characters into the stream and closes the
            // stream as well. This has to happen before the data can be considered written.
            osw.close();
            os.close();
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first for
            // this code to compile. Both branches only record the failure as false.
            flag = false;
        } catch (IOException e) {
            flag = false;
        }
        // Any failure is reported solely through this boolean. The exception itself is discarded
        // and not logged.
        return flag;
    }
}
