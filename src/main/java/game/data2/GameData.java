/*
 * Static registry of game tables loaded from binary .std resources under /r15. loadAll fills each
 * IntKeyedMap by running loadTable with a prototype record, loads skills by name along with the
 * skill tree, and then reads global tuning values from system.std into static fields here and in
 * Actor. Getters cast whatever the map returns to the record type. Call loadAll before any getter
 * or before scaleX or scaleY, since every map starts empty and the scaling values start at zero.
 */
package game.data2;

import f.a.b.collections.IntKeyedMap;
import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import game.actor2.Actor;
import game.gear.ItemList;
import game.gear.SkillData;
import game.combat.GrowthData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

public class GameData {
    private static IntKeyedMap enemies = new IntKeyedMap();
    private static IntKeyedMap bosses = new IntKeyedMap();
    private static IntKeyedMap packages = new IntKeyedMap();
    public static IntKeyedMap players = new IntKeyedMap();
    public static IntKeyedMap props = new IntKeyedMap();
    private static IntKeyedMap growExpressions = new IntKeyedMap();
    private static IntKeyedMap arms = new IntKeyedMap();
    private static IntKeyedMap armChanges = new IntKeyedMap();
    private static IntKeyedMap shops = new IntKeyedMap();
    /**
     * Linear scaling parameters set by loadSystem and used by scaleX and scaleY; they stay zero
     * until loadSystem runs.
     */
    public static int multiplierX;
    public static int offsetX;
    public static int multiplierY;
    public static int offsetY;
    public static int valueE;
    public static int eliteExpMultiplier;
    public static int eliteMoneyMultiplier;
    public static int valueD;
    public static int hpPercent = 100;
    /**
     * Skills are keyed by their name string rather than by numeric id, unlike the other tables.
     */
    private static Hashtable skillsByName = new Hashtable();
    private static IntKeyedMap skillTrees = new IntKeyedMap();

    /**
     * Reads a short record count, then that many records, each from a fresh prototype.create() and
     * stored under its key. Any exception while opening or parsing is printed and swallowed, so
     * records read before the failure stay in the table and the rest are missing.
     */
    public static void loadTable(String folder, String fileName, IntKeyedMap table, DataRecord prototype) {
        try {
            ResourceLoader loader = new ResourceLoader(folder);
            SpriteSheet sheet = loader.load(fileName);
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(sheet.getBytes()));
            // The count is signed, so a negative prefix reads no records.
            int count = stream.readShort();

            for (int i = 0; i < count; ++i) {
                DataRecord record = prototype.create();
                record.read(stream);
                table.put(record.key, record);
            }

            stream.close();
            stream = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static final void loadAll() {
        // Arms load first because PropType.read resolves its arm field through GameData.getArm;
        // loading props earlier would look them up in an empty arms table.
        loadTable("/r15", "ArmData.std", arms, new ArmData());
        loadTable("/r15", "package.std", packages, new PackageData());
        loadTable("/r15", "playerType.std", players, new PlayerType());
        loadTable("/r15", "propType.std", props, new PropType());
        loadTable("/r15", "enemyData.std", enemies, new EnemyData());
        loadTable("/r15", "ObjGrowUpExpressions.std", growExpressions, new game.combat.GrowthData());
        loadTable("/r15", "bossType.std", bosses, new BossType());
        loadTable("/r15", "ChangeArmData.std", armChanges, new ChangeArmData());
        loadTable("/r15", "ShopData.std", shops, new ShopData());
        // Each table load catches its own exceptions, so a failure in one only logs and the later
        // loads still run.
        loadSkills();
        loadSystem();
    }

    public static ShopData getShop(int id) {
        return (ShopData) shops.get(id);
    }

    public static SkillData getSkill(String name) {
        return (SkillData) skillsByName.get(name);
    }

    public static PropType getProp(int id) {
        return (PropType) props.get(id);
    }

    public static ArmData getArm(int id) {
        return (ArmData) arms.get(id);
    }

    public static PackageData getPackage(int id) {
        return (PackageData) packages.get(id);
    }

    public static EnemyData getEnemy(int id) {
        return (EnemyData) enemies.get(id);
    }

    public static GrowthData getGrowExpression(int id) {
        return (GrowthData) growExpressions.get(id);
    }

    /**
     * Reads fixed fields in exact order; a shorter file stops mid-way and keeps earlier values, so
     * hpPercent can stay at its default 100.
     */
    private static void loadSystem() {
        try {
            ResourceLoader loader = new ResourceLoader("/r15");
            SpriteSheet sheet = loader.load("system.std");
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(sheet.getBytes()));
            // leading short is skipped
            stream.readShort();
            Actor.defaultSpeed = stream.readByte();
            Actor.maxSteps = stream.readByte();
            Actor.minSteps = stream.readByte();
            Actor.defaultDuration = stream.readByte();
            multiplierX = stream.readShort();
            offsetX = stream.readShort();
            multiplierY = stream.readShort();
            offsetY = stream.readShort();
            valueE = stream.readShort();
            // Keep these reads in this sequence; it is the file order.
            eliteMoneyMultiplier = stream.readShort();
            eliteExpMultiplier = stream.readShort();
            valueD = stream.readShort();
            hpPercent = stream.readShort();
            stream.close();
            stream = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * With multiplierY 2, offsetY 1 and base 16, a y of 3 gives (3*2+1)*16 = 112.
     */
    public static final int scaleY(int y, int base) {
        return (y * multiplierY + offsetY) * base;
    }

    /**
     * Same formula as scaleY but on the X parameters: (x * multiplierX + offsetX) * base.
     */
    public static final int scaleX(int x, int base) {
        return (x * multiplierX + offsetX) * base;
    }

    /**
     * Reads skill file paths from SkillList.std, loads them all at once, and registers each parsed
     * SkillData under its name. The skill tree table loads afterwards even if this part fails,
     * because loadTable runs outside the try.
     */
    private static void loadSkills() {
        try {
            ResourceLoader loader = new ResourceLoader("/r15");
            SpriteSheet sheet = loader.load("SkillList.std");
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(sheet.getBytes()));
            short count = stream.readShort();
            String[] paths = new String[count];

            for (int i = 0; i < count; ++i) {
                paths[i] = stream.readUTF();
            }

            stream.close();
            stream = null;
            // The list stream is closed before the skill files are fetched; each file is then
            // parsed from its own stream.
            SpriteSheet[] files = loader.loadAll(paths);

            for (int i = 0; i < files.length; ++i) {
                SkillData skill = new SkillData();
                DataInputStream fs = new DataInputStream(new ByteArrayInputStream(files[i].getBytes()));
                skill.read(fs);
                // A skill whose name repeats replaces the earlier one in the Hashtable; a null
                // name makes put throw, which ends the loop and drops the remaining skills.
                skillsByName.put(skill.name, skill);
                fs.close();
                fs = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadTable("/r15", "SkillTree.std", skillTrees, new ItemList());
    }

    public static ItemList getSkillTree(int id) {
        return (ItemList) skillTrees.get(id);
    }
}
