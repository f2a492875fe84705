/*
 * Single shared task registry holding the definitions loaded from a packaged resource, the tasks
 * on offer (pending), the tasks in progress (active) and the keys of completed tasks. refreshTasks
 * rebuilds the pending list from the definitions, and startTask, completeTask and
 * TaskScreen.closeScreen all run it afterwards so the lists stay in step. onTrigger feeds matching
 * tasks to TaskScreen, while updateTasks and applyEvent drive the active tasks. save and load
 * persist the active states and completed keys.
 */
package quest;

import f.a.b.collections.IntKeyedMap;
import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import game.GameEngine;
import game.actor.Npc;
import game.actor2.Actor;
import game.actor2.Hero;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class TaskManager {
    private static TaskManager instance;
    private Vector pendingTasks;
    private Vector activeTasks;
    private Vector taskDefs;
    /**
     * Set by markDirty; the next updateTasks recounts items for every active task once and then
     * clears it.
     */
    private boolean dirty = false;
    private IntKeyedMap completed;

    private TaskManager() {
        taskDefs = new Vector();
        pendingTasks = new Vector();
        completed = new IntKeyedMap();
        activeTasks = new Vector();
    }

    public static TaskManager getInstance() {
        if (instance == null)
            instance = new TaskManager();
        return instance;
    }

    public Vector getActiveTasks() {
        return activeTasks;
    }

    /**
     * Countdowns tick on every call; item recounts happen only after markDirty.
     */
    public void updateTasks() {
        updateAll(activeTasks);
        if (dirty) {
            int i = activeTasks.size();
            while (--i >= 0) {
                MissionState task = (MissionState) activeTasks.elementAt(i);
                task.updateItemCounts();
            }
            dirty = false;
        }
    }

    private void updateAll(Vector tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            MissionState task = (MissionState) tasks.elementAt(i);
            task.tickCountdown();
        }
    }

    /**
     * Expects a short count followed by that many records; on any exception the stack trace is
     * printed and the records read so far stay. It appends without clearing taskDefs, so each call
     * adds another full set.
     */
    public void loadTaskDefs() {
        try {
            ResourceLoader loader = new ResourceLoader("/r15");
            SpriteSheet pkg = loader.load("TaskData.std");
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(pkg.getBytes()));
            short count = in.readShort();
            for (int i = 0; i < count; i++) {
                TaskDef def = new TaskDef();
                def.read(in);
                taskDefs.addElement(def);
            }
            in.close();
            in = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pending tasks are rebuilt from scratch on each call, each as a new MissionState reset to its
     * start, so nothing carries over between calls; active tasks are refreshed in place. Both
     * kinds send their status.
     */
    public void refreshTasks() {
        GameEngine.world.tickAll();
        pendingTasks.removeAllElements();
        for (int i = 0; i < taskDefs.size(); i++) {
            TaskDef def = (TaskDef) taskDefs.elementAt(i);
            if (isAvailable(def)) {
                MissionState task = new MissionState(def);
                task.resetToStart();
                task.sendStatus();
                pendingTasks.addElement(task);
            }
        }
        for (int i = 0; i < activeTasks.size(); i++) {
            MissionState active = (MissionState) activeTasks.elementAt(i);
            active.refresh();
            active.sendStatus();
        }
    }

    public void startTask(int id) {
        TaskDef def = findTaskDef(id);
        // A task already active is not started twice; the refresh drops its pending copy.
        if (def != null && findActiveTask(id) == null) {
            MissionState task = new MissionState(def);
            task.start();
            refreshTasks();
        }
    }

    /**
     * The refresh runs even when no active task has this key.
     */
    public void completeTask(int id) {
        MissionState task = findActiveTask(id);
        if (task != null)
            markCompleted(task);
        refreshTasks();
    }

    private MissionState findActiveTask(int id) {
        for (int i = 0; i < activeTasks.size(); i++) {
            MissionState task = (MissionState) activeTasks.elementAt(i);
            if (id == task.task.key)
                return task;
        }
        return null;
    }

    /**
     * Linear search of the definitions by key; it returns null when none matches, which startTask
     * treats as nothing to do.
     */
    private TaskDef findTaskDef(int id) {
        for (int i = 0; i < taskDefs.size(); i++) {
            TaskDef def = (TaskDef) taskDefs.elementAt(i);
            if (id == def.key)
                return def;
        }
        return null;
    }

    private TaskDef lookupTaskDef(int id) {
        for (int i = 0; i < taskDefs.size(); i++) {
            TaskDef def = (TaskDef) taskDefs.elementAt(i);
            if (def.key == id)
                return def;
        }
        return null;
    }

    /**
     * Hero level comes from actionTable.priority and must lie within minLevel to endLevel
     * inclusive: with 5 and 10, level 11 fails and 10 passes. Completed non-repeatable tasks,
     * tasks whose prerequisite is not completed and tasks already active are all left out.
     */
    private boolean isAvailable(TaskDef def) {
        short level = Hero.getInstance().actionTable.priority;
        if (level > def.endLevel || level < def.minLevel)
            return false;
        if (!def.repeatable && isCompleted(def.key))
            return false;
        if (def.prerequisiteId != -1 && !isCompleted(def.prerequisiteId))
            return false;
        for (int i = 0; i < activeTasks.size(); i++) {
            MissionState task = (MissionState) activeTasks.elementAt(i);
            if (task.task.key == def.key)
                return false;
        }
        return true;
    }

    /**
     * True only when the map holds the id; the loop repeats the same lookup, and an empty map
     * returns false without any lookup.
     */
    public boolean isCompleted(int id) {
        for (int i = 0; i < completed.size(); i++) {
            if (completed.get(id) != null)
                return true;
        }
        return false;
    }

    public void onTrigger(Npc panel) {
        boolean added = false;
        // Pending tasks match the triggering item by offerNpcId, active ones by handInNpcId.
        for (int i = 0; i < pendingTasks.size(); i++) {
            MissionState task = (MissionState) pendingTasks.elementAt(i);
            if (task.task.offerNpcId == panel.item.itemId) {
                TaskScreen.getInstance().addTaskItem(task);
                added = true;
            }
        }
        for (int i = 0; i < activeTasks.size(); i++) {
            MissionState task = (MissionState) activeTasks.elementAt(i);
            if (task.task.handInNpcId == panel.item.itemId) {
                TaskScreen.getInstance().addTaskItem(task);
                added = true;
            }
        }
        // An Npc whose type2 is 2 opens the screen even when no task was added, showing whatever
        // entries are already queued there.
        if (panel.type2 == 2 || added)
            TaskScreen.getInstance().init();
    }

    /**
     * Iterating from the end keeps the loop correct if onEvent removes a task from activeTasks.
     */
    public void applyEvent(Actor actor) {
        int i = activeTasks.size();
        while (--i >= 0) {
            MissionState task = (MissionState) activeTasks.elementAt(i);
            task.onEvent(actor);
        }
    }

    public void markDirty() {
        dirty = true;
    }

    void moveToActive(MissionState task) {
        pendingTasks.removeElement(task);
        activeTasks.addElement(task);
    }

    void markCompleted(MissionState task) {
        completed.put(task.task.key, new Integer(task.task.key));
        activeTasks.removeElement(task);
    }

    /**
     * Format: short active count, then per task its short key followed by its own state, then a
     * short completed count and each completed key as a short; load reads them back in the same
     * order.
     */
    public void save(DataOutputStream out) throws Exception {
        int count = activeTasks.size();
        out.writeShort(count);
        for (int i = 0; i < count; i++) {
            MissionState task = (MissionState) activeTasks.elementAt(i);
            out.writeShort(task.task.key);
            task.writeState(out);
        }
        out.writeShort(completed.size());
        Enumeration keys = completed.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            out.writeShort(key.intValue());
        }
    }

    /**
     * pendingTasks is not touched here; refreshTasks rebuilds it from the loaded state.
     */
    public void load(DataInputStream in) throws Exception {
        activeTasks.removeAllElements();
        completed.clear();
        short count = in.readShort();
        for (int i = 0; i < count; i++) {
            int id = in.readShort();
            // A key missing from the definitions has its state read and dropped.
            TaskDef def = lookupTaskDef(id);
            if (def == null) {
                MissionState.skipState(in);
                continue;
            }
            MissionState task = new MissionState(def);
            task.readState(in);
            activeTasks.addElement(task);
        }
        short completedCount = in.readShort();
        for (int i = 0; i < completedCount; i++) {
            short taskId = in.readShort();
            completed.put(taskId, new Integer(taskId));
        }
    }

    /**
     * Definitions stay loaded; only progress is cleared.
     */
    public void reset() {
        activeTasks.removeAllElements();
        pendingTasks.removeAllElements();
        completed.clear();
    }
}
