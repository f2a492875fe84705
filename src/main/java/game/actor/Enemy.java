/*
 * Enemy unit: readFrom loads its record from a stream, update initialises it and runs again on
 * each respawn, and tick drives a byte state machine every frame. States 1 (wait in place) and 2
 * (patrol the waypoints through WaypointMover) switch to 7 when the hero comes within attackRange;
 * 7 chases the hero and fights with the profile's effects; 3 and 5 walk until the mover arrives
 * and then return to 1; 8 plays a hit reaction, 9 dies, and 4 waits for the respawn timer. onEvent
 * subtracts damage from the energy meter, which is the health pool drawn by render and tested by
 * canWander.
 */
package game.actor;

import engine.core.system.geom.Frame;
import engine.core.system.display.Renderer;
import app.tiledata.Board;
import engine.lib.base.sprite.DigitFont;
import engine.mobile.kit.util.Meter;
import f.a.b.collections.ArrayUtil;
import game.GameEngine;
import game.KeyState;
import game.ResourceCache;
import game.data2.DataRecord;
import game.data2.EnemyData;
import game.data2.GameData;
import game.effect.Effect;
import game.effect.EffectFactory;
import game.data.ItemRecord;
import game.actor2.Actor;
import game.actor2.EffectActor;
import game.actor2.Hero;
import game.combat.BattleAction;
import game.combat.Buff;
import game.actor2.task.TaskList;
import quest.TaskManager;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Character {

    protected byte unitType;
    /**
     * Patrol points from the stream; update places the enemy at the selected entry, so the list
     * needs at least one.
     */
    private Vector waypoints = new Vector();
    private byte selectedIndex;
    protected byte stepRate;
    public int experience;
    public WaypointMover animator;
    private int respawnTimer;
    public short profileId;
    private short respawnDuration;
    private short attackRange;
    public byte level;
    public short sightRange;
    private boolean hasRespawn;
    private Board hitBoard;
    //蓝条
    private Board energyBoard;
    private Image icon;
    private DigitFont gauge;
    private Vector effectList = new Vector();
    private Effect activeEffect;
    private Vector effects = new Vector();

    /**
     * Field order must match the stream layout exactly; profileId is the enemy profile id
     * passed to loadProfile.
     */
    public void readFrom(DataInputStream dataInput)
        throws Exception {
        item.itemId = dataInput.readShort();
        unitType = dataInput.readByte();
        experience = dataInput.readInt();

        stepRate = dataInput.readByte();
        waypoints = DataRecord.readList(dataInput, new Waypoint());

        setActive(dataInput.readBoolean());
        eventId = dataInput.readShort();
        profileId = dataInput.readShort();
        // The profile is loaded mid-record, before the remaining fields are read, so profile and
        // actionTable exist once readFrom returns.
        loadProfile(profileId);
        respawnDuration = dataInput.readShort();
        // A zero or negative duration means the enemy never comes back after death.
        hasRespawn = (respawnDuration > 0);
        attackRange = dataInput.readShort();
        level = dataInput.readByte();
        sightRange = dataInput.readShort();

    }

    public Enemy() {
        item.delay = 2;
        receiver = new BattleAction(this);
        type = 2;

        eventQueue = new TaskList(this);
        animator = new WaypointMover(this);

    }

    /**
     * dataReloaded
     */
    public void update() {
        release(false);
        prepare();
        energyBoard = ResourceCache.getSpriteSetById(103002);
        icon = ResourceCache.getSprite(5004006).getImage();

        gauge = DigitFont.create(ResourceCache.getSprite(5004007), 1, 10);
        // A positive stored level is used as is; otherwise a level is drawn at random from the
        // engine's minLevel and maxLevel range.
        if (level > 0) {
            actionTable.priority = (short) level;
        } else
            actionTable.priority = (short) ArrayUtil.randomInt(GameEngine.getInstance().minLevel, GameEngine.getInstance().maxLevel + 1);
        // Digits are cached here for the level gauge drawn in render.
        gaugeFrames = ArrayUtil.digits(actionTable.priority);
        label = profile.name;
        size = profile.rank;
        actionTable.markDirty();
        item.kind = profile.element;
        // Max energy is stat 7 scaled by hpPercent; e.g. stat 200 at 150 percent gives 300, and
        // fill starts the enemy at full.
        energy.setCapacity(actionTable.getStat(7) * GameData.hpPercent / 100);
        energy.fill();
        stepBack(0);
        setDirection((byte) 1, currentSkill);

        processEvent();

        hitBoard = ResourceCache.getSpriteSetById(5010004);
        hitBoard.setPos(4);
        // An empty waypoint list would make elementAt throw here.
        Waypoint item = (Waypoint) waypoints.elementAt(selectedIndex);
        setPosition(item.x, item.y);

        animator.setStep(this.size, stepRate);
        animator.setItems(waypoints, selectedIndex, true);

        // One waypoint means standing guard (state 1); more means patrolling (state 2).
        if (waypoints.size() > 1) {
            setState((byte) 2);
        } else
            setState((byte) 1);

        // The Effects are rebuilt on every call (each respawn).
        effectList.removeAllElements();
        for (int i = 0; i < profile.effects.size(); i++) {
            Effect effect = EffectFactory.create(this, (ItemRecord) profile.effects.elementAt(i));
            effectList.addElement(effect);

        }

    }

    public void tick() {
        if (!isActive()) 
            return;
        
        // Effects refresh every tick, even when the enemy is not fighting.
        for (int i = 0; i < effectList.size(); i++) {
            Effect effect = (Effect) effectList.elementAt(i);
            effect.refresh();
        }

        switch (getState()) {
            case 1:
                updatePickup();
                break;

            case 2:
                animator.update();
                updateFacing((byte) 2);
                updatePickup();
                break;

            case 3:
                // States 3 and 5 walk via the path mover and drop back to idle state 1 once it
                // reports arrival.
                clearMovingIfIdle();

                if (!moving2) {
                    setState((byte) 1);
                }

                break;

            case 4:
                updateRespawn();
                break;

            case 5:
                clearMovingIfIdle();

                if (!moving2) {
                    setState((byte) 1);
                }

                break;

            case 7:
                updateIdle();
                break;

            case 8:
                updateMoving2();
                break;

            case 9:
                updateDying();
                break;

            default:
                break;
        }

        // The event queue and stat table run only while energy is above zero.
        if (canWander()) {
            eventQueue.updateTasks();
            actionTable.update();
        }

        // Runs on every active tick, whatever the state.
        updateMoving();
    }

    /**
     * Runs the hit reaction. If it ends in action 1, the unit walks back when it is past its
     * leash, or else fights on; combat is assigned directly, skipping onStateEntered, so its
     * anchor stays.
     */
    private void updateMoving2() {
        updateAi((byte) 1, (byte) 25);

        // Until updateAi reaches action 1 or 25, the enemy stays in state 8.
        if (getPrevDirection() == 1) {
            if (isOutOfRange())
                setState((byte) 5);
            else
                state = 7;

        } else if (getPrevDirection() == 25)
            setState((byte) 4);
    }

    private void updateDying() {
        // Action 24 is still run through updateAi toward 25; in action 25 the enemy waits for the
        // board's last sub-frame before paying out and going to state 4.
        switch (getPrevDirection()) {
            case 24:
                updateAi((byte) 1, (byte) 25);
                break;
            case 25:
                if (board.isLastSub()) {
                    // startRespawn already sets state 4, so the following setState is ignored as a
                    // repeat; leaving state 9 also keeps the rewards from being granted twice.
                    startRespawn();
                    grantExperience();
                    setState((byte) 4);
                }
                break;
            default:
                break;
        }
    }

    private void attackTarget(Actor target) {
        // faceTarget re-aims the path at the hero on each arrival, and updateFacing then corrects
        // the facing from the actual motion.
        faceTarget(target);
        updateFacing((byte) 2);

        if (isOutOfRange()) {
            setState((byte) 5);
        }
    }

    private boolean isOutOfRange() {
        // Leash of 150 pixels on either axis from the anchor taken on entering state 7; e.g.
        // anchor (100, 100) and position (260, 120) gives 160, so the enemy walks back.
        return Math.abs(getX() - anchorX) > 150 || Math.abs(getY() - anchorY) > 150;
    }

    private void updateIdle() {
        Actor target = GameEngine.world.hero;
        // profile.range is compared with the squared distance, so a range of 400 means 20 pixels.
        if (distanceSq(this, target) < profile.range) {
            updateCombat();
        } else
            attackTarget(target);
    }

    private void updateCombat() {
        // With no effect running, picks the startable effect of highest priority; on a tie the
        // earlier one in the list wins.
        if (activeEffect == null) {
            for (int i = 0; i < effectList.size(); i++) {
                Effect effect = (Effect) effectList.elementAt(i);

                if (!effect.canStart()) continue;
                if (activeEffect == null)
                    activeEffect = effect;
                else if (activeEffect.getPriority() < effect.getPriority()) {
                    activeEffect = effect;
                    changeDirection((byte) 1);
                }
            }

            // The chosen effect is aimed at the hero and started; later ticks only update it until
            // it reports done, and the tick after that chooses again.
            if (activeEffect != null) {
                activeEffect.apply(GameEngine.world.hero);
                activeEffect.start();
            }
        } else {
            activeEffect.update();
            if (activeEffect.isDone())
                activeEffect = null;
        }
    }

    private short anchorX, anchorY;

    private void updatePickup() {
        // Engages only while the hero still has energy and stands inside the square of
        // attackRange.
        if (GameEngine.world.hero.canWander() && isWithinRange(GameEngine.world.hero, attackRange)) {
            setState((byte) 7);
        }
    }

    protected void onStateEntered(byte newState) {
        switch (newState) {
            case 5: {
                // Walks back toward the patrol point the mover currently holds.
                Waypoint waypoint = animator.currentItem();
                moveTo(waypoint.x, waypoint.y);
                break;
            }
            case 7:
                // Anchor for isOutOfRange.
                anchorX = (short) getX();
                anchorY = (short) getY();
                break;
            case 8:
                changeDirection((byte) 24);
                break;
            case 9:
                changeDirection((byte) 25);
                break;
            default:
                break;
        }
    }

    protected void updateRespawn() {
        // Counts down only when respawning is enabled and a timer is running; e.g. a duration of 3
        // calls update on the third tick, which rebuilds the enemy at its waypoint.
        if (!hasRespawn) return;
        if (respawnTimer <= 0) return;

        respawnTimer--;
        if (respawnTimer <= 0) update(); //重生
    }

    public void startRespawn() {
        respawnTimer = respawnDuration;
        setState((byte) 4);
    }

    int[] gaugeFrames;

    public void render(Graphics g) {
        // Hidden while waiting to respawn.
        if (getState() == 4) return;
        if (isDone()) return;
        if (!visible) return;

        int x = getScreenX();
        int y = getScreenY();

        Character.sharedRenderer.draw(g, x, y);

        if (board != null)
            board.draw(g, x, y);

        healthBar.draw(g);
        Actor.drawAll(g, effects);

        // Walks backwards so removals don't shift entries still to be checked.
        for (int i = effects.size(); --i >= 0;) {
            if (((Actor) effects.elementAt(i)).isDone()) {
                effects.removeElementAt(i);
            }
        }

        if (!label.endsWith("null")) {
            g.setColor(labelColor);
            // Anchor 17 is HCENTER | TOP, centring the name just below the position.
            g.drawString(label, getScreenX(), getScreenY() + 3, 17);
        }

        if (canWander()) {
            int barY = y - 45;
            int barX = x - 8;

            energyBoard.setPosition(barX, barY);

            // Flying profiles use column 1 as the bar frame, others column 2.
            if (profile.flying)
                energyBoard.drawColumn(g, 1, 0, barX, barY);
            else
                energyBoard.drawColumn(g, 2, 0, barX, barY);

            Frame sub = energyBoard.createPart(0);

            // shrink the bar frame to the remaining energy
            sub.width = sub.width * energy.size() / energy.capacity();

            // E.g. a 40-pixel frame at 30 of 120 energy is cut to 10 before being drawn between
            // beginBar and endBar.
            Renderer.beginBar(g);
            Renderer.drawBar(g, sub);
            energyBoard.drawColumn(g, 0, 0, barX, barY);

            Renderer.endBar(g);

            // Anchor 20 is TOP | LEFT; the icon and the level digits sit to the right of the bar.
            g.drawImage(icon, barX + 13, barY - 8, 20);

            gauge.drawGroup(g, gaugeFrames, barX + 28, barY - 8, 0, 20);

        }
    }

    public void drawOverlay(Graphics g, KeyState key, int centerX, int centerY) {
        if (getState() == 4) return;
        if (!isActive()) return;

        // The hit marker advances one sub-frame per call; otherwise a 2x2 green dot marks the
        // enemy.
        if (key.isIconShown()) {
            hitBoard.draw(g, centerX, centerY);
            hitBoard.nextSub();
        } else {

            g.setColor(0xff00);
            g.fillRect(centerX - 1, centerY - 1, 2, 2);
        }

        if (healthBar.secondary != null) {
            healthBar.secondary.draw(g, centerX, centerY - 4);
            healthBar.secondary.nextSub();
        }

    }

    public void onUpdate() {
        update2();

    }

    public boolean canWander() {
        // Energy doubles as hit points; zero or less means dead, which stops AI updates and
        // interactions.
        return energy.size() > 0;
    }

    private Meter energy = new Meter();

    public void onChange(int offst) {
        energy.add(offst);
    }

    public int getDefaultValue() {
        return energy.size();
    }

    public int getMaxValue() {
        return energy.capacity();
    }

    private byte currentSkill;
    public EnemyData profile;

    public void loadProfile(int idx) {
        profile = GameData.getEnemy((short) idx);
        // Each profile load builds a fresh action table from the profile's attack growth
        // expression.
        actionTable = new game.combat.Character(this, GameData.getGrowExpression(profile.attack));
        item.setPosition(profile.hp);
        item.setZone(profile.speed);

    }

    private void grantExperience() {
        // Both rewards scale with the level; flying profiles use the elite multipliers.
        int newExperience = GameData.scaleX(actionTable.priority, profile.flying ? GameData.eliteExpMultiplier : 1);
        Hero.getInstance().cursorMenu.gainExp(newExperience, actionTable.priority);
        GameEngine.getInstance().effects.add(new StringBuffer().append("\u7ecf\u9a8c").append(newExperience).toString(), 0xff);

        int newSkill = GameData.scaleY(actionTable.priority, profile.flying ? GameData.eliteMoneyMultiplier : 1);

        // The first pickup carries currency (type 1); the second passes profile.defense, which
        // LootPickup hands to MapData.addDropsOf (type 2). Both fly from the enemy's spot to the
        // hero.
        LootPickup reward = GameEngine.world.createBonus();
        reward.setLootType((byte) 1);
        reward.setAmount(newSkill);

        reward.setPosition(getX(), getY());
        reward.setTargetActor(GameEngine.world.hero);

        reward = GameEngine.world.createBonus();
        reward.setLootType((byte) 2);
        reward.setAmount(profile.defense);
        reward.setPosition(getX(), getY());
        reward.setTargetActor(GameEngine.world.hero);

        TaskManager.getInstance().applyEvent(this);

    }

    public void onEvent(int mark) {
        // Zero or negative damage is ignored.
        if (mark <= 0) return;

        energy.subtract(mark);
        // With the cheat on, energy is held at 1 so the enemy cannot die.
        if (GameEngine.getInstance().isCheatEnabled() && energy.size() <= 0) {
            energy.setSize(1);
        }

        // Any running effect is dropped, so a hit interrupts the attack.
        activeEffect = null;

        if (energy.size() > 0) {
            EffectActor hit = GameEngine.world.spawnItem(1002003, 0, getDirection(), getX(), getY() - 12, 3);
            effects.addElement(hit);
            // A hit while already in state 8 does not restart the reaction, because setState
            // ignores repeats.
            setState((byte) 8);
        } else {
            setState((byte) 9);
        }

    }

    public Buff buildInteraction() {
        Buff item = super.buildInteraction();
        // Interactions built by an enemy last 10 turns.
        item.turns = 10;
        return item;
    }

    public boolean canInteract(Buff item) {
        if (!canWander()) return false;
        // Dead or respawn-waiting enemies can't be targeted.
        if (getState() == 4) return false;
        return true;
    }

    public boolean onInteract(Buff item) {
        if (!this.canWander()) return false;

        return true; 
    }

    public boolean shiftX(int dx) {
        if (dx != 0) {
            return moveWithinBounds(dx, gameState.getMinX(), gameState.getMaxX());
        }
        return false;
    }

    public int adjustValue(int mark, Buff item) {
        return mark;
    }

    public int getWidth() {
        // While engaged, the size comes from profile.rank; PathMover reads this as its per-tick
        // speed, so it also sets the chase step.
        if (getState() == 7)
            return profile.rank;
        else
            return super.getWidth();
    }

    public int getHeight() {
        if (getState() == 7)
            return profile.rank;
        else
            return super.getHeight();
    }

    // frame = direction column + action row * 4
    protected void applyFacing(byte action, byte direction) {
        // E.g. action 2 facing right (4) gives column 3 plus row 1 * 4, which is frame 7; 116 and
        // unlisted actions use row 0.
        int offset = Character.toDirectionIndex(direction);
        int count = 0;

        switch (action) {
            case 1:
                count = 0;
                break;
            case 2:
                count = 1;
                break;
            case 3:
                count = 2;
                break;
            case 24:
                count = 3;
                break;
            case 116:
                count = 0;
                break;
            default:
                break;
        }

        board.setPos(offset + (count << 2));

    }

    public void update2() {
        // onUpdate lands here, starting the queued tasks that tick later advances with
        // updateTasks.
        eventQueue.startTasks();
    }
}
