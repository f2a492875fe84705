/*
 * The player character: a single instance that reads the bound keys and turns them into walking, a
 * chained attack combo, skill use and item interaction through a per-tick state machine keyed on
 * getPrevDirection. Hit points, magic points and experience live in three meters that
 * refreshQueues loads from SaveManager.playerState and saveState writes back. The stat table's
 * entries 7 and 8 set the meters' capacities, and onUpdate and onTick recompute them. Setup must
 * run in order: setupUi, then initSkills or initSkillBook, then refreshQueues, loadMap and update,
 * before tick or render.
 */
package game.actor2;

import engine.core.system.geom.Frame;
import engine.core.system.input.KeyCodes;
import app.tiledata.Board;
import engine.core.system.display.InputState;
import engine.core.system.display.Renderer;
import f.a.b.collections.ArrayUtil;
import engine.mobile.kit.util.Meter;
import lib.mobile.engine.util.Counter;
import game.GameEngine;
import game.MapData;
import game.KeyState;
import game.ResourceCache;
import game.SaveManager;
import game.ScreenFader;
import game.SoundManager;
import game.actor.Character;
import game.actor.Npc;
import game.combat.BattleAction;
import game.combat.Buff;
import game.combat.EquipSlots;
import game.combat.ExpTracker;
import game.gear.SkillBook;
import game.gear.Widget;
import game.actor2.task.TaskList;
import game.data2.GameData;
import game.data2.PlayerType;
import game.command.Command;
import game.world.Trigger;
import game.effect.EffectManager;
import options.GameOptions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The constructor is private, so getInstance is the only way to obtain the hero.
 */
public class Hero extends Character {
   /**
    * The key masks are static and stay zero until initKeys runs.
    */
   public static long upKey;
   public static long downKey;
   public static long leftKey;
   public static long rightKey;
   public static long actionKey;
   public static long menuKey;
   public static long backKey;
   public static long pauseKey;
   public static long escapeKey;
   public static long selectKey;
   public static long skipKey;
   public static long charKey;
   public static long longKey;
   public PlayerType stageInfo;
   /**
    * Holds experience: refreshQueues loads it from playerState.exp and saveState writes it back.
    */
   public Counter replayQueue;
   /**
    * Set when the action key is held during an attack stage; when the stage's last sub-frame is
    * reached it chains into the next stage.
    */
   private boolean hitPending;
   private boolean actionDone;
   private Board overlay;
   private SpriteLayer menu;
   /**
    * Hit-point meter: its capacity is stat 7, and its size is saved as playerState.hp and read by
    * canWander.
    */
   private Meter actionQueue = new Meter();
   /**
    * Magic-point meter: its capacity is stat 8, and skills spend from it through onSelect.
    */
   private Meter enemyQueue;
   private static Hero instance;
   /**
    * Per-stage tables passed to onAnimFrame while the combo is in state 3 (attack), 4 (move) or 5
    * (guard).
    */
   private static final int[] attackSeq = new int[]{2, 3, 4};
   private static final int[] attackCounts = new int[]{2, 2, 2};
   private static final int[] moveSeq = new int[]{0, 1, 2, 3, 4};
   private static final int[] moveCounts = new int[]{3, 3, 3, 3, 3};
   private static final int[] guardSeq = new int[]{1, 2, 3, 4};
   private static final int[] guardCounts = new int[]{3, 3, 3, 3};
   private static final int[] itemSeq = new int[]{0, 1, 2, 3};
   private static final int[] itemCounts = new int[]{40, 10, 5, 5};
   /**
    * Current combo count, pushed to EffectManager on every change; peakTurn keeps the highest
    * value reached.
    */
   private int turn;
   public int peakTurn;
   public SkillBook skills;
   public ExpTracker cursorMenu;
   /**
    * Shared by every hero; while false, isBlocking reports false and render draws a warning label
    * above the hero.
    */
   private static boolean canFight = true;
   private Board marker;
   private int stageId;

   public static void initKeys() {
      upKey = KeyCodes.UP;
      downKey = KeyCodes.DOWN;
      leftKey = KeyCodes.LEFT;
      rightKey = KeyCodes.RIGHT;
      // Combines two key codes in one mask, so either key triggers attacks and item interaction.
      actionKey = KeyCodes.FIRE | KeyCodes.CENTER;
      escapeKey = KeyCodes.LEFT;
      selectKey = KeyCodes.SELECT;
      pauseKey = KeyCodes.PAUSE;
      menuKey = KeyCodes.MENU;
      backKey = KeyCodes.BACK;
      longKey = KeyCodes.HOLD;
      charKey = KeyCodes.TEXT;
      skipKey = KeyCodes.SKIP;
   }

   public void readStageId(DataInputStream stream) throws Exception {
      this.stageId = stream.readShort();
   }

   /**
    * Only creates the helpers tied to this instance; the stat table, meters and equipment slots
    * are created later in setupUi.
    */
   private Hero() {
      this.item.kind = 1;
      this.receiver = new BattleAction(this);
      this.menu = new SpriteLayer(this);
      this.type = 1;
      this.eventQueue = new TaskList(this);
   }

   public static Hero getInstance() {
      if(instance == null) {
         instance = new Hero();
      }

      return instance;
   }

   /**
    * Prepares the hero for a new map or life: clears status, runs one buff and regen step, plays
    * the stage entry trigger, zeroes the combo counters and returns to idle state 1. It needs
    * skills, so initSkillBook must already have run.
    */
   public void update() {
      this.resetState();
      this.playEvent(-1);
      this.actionTable.markDirty();
      this.turn = 0;
      this.peakTurn = 0;
      this.changeDirection((byte)1);
      // Integer.MIN_VALUE in either saved coordinate means there is no saved spot, so the hero is
      // placed by a trigger: pendingGold when it is nonzero, otherwise the stage id.
      if(SaveManager.playerState.savedX == -2147483648 || SaveManager.playerState.savedY == -2147483648) {
         this.playEvent(GameEngine.pendingGold == 0?this.stageId:GameEngine.pendingGold);
      } else {
         this.setPosition(SaveManager.playerState.savedX, SaveManager.playerState.savedY);
         this.board.setPos(SaveManager.playerState.savedFrame);
      }

      this.setOffset(8, 8);
      this.shiftX(0);
      // drawOverlay draws this marker, so drawOverlay only works once update has run.
      this.marker = ResourceCache.getSpriteSetById(5010004);
      this.marker.setPos(2);
   }

   /**
    * Must run before refreshQueues, update or tick, since those dereference the stat table, the
    * queues and the equipment slots created here.
    */
   public void setupUi() {
      this.actionQueue = new Meter();
      this.enemyQueue = new Meter();
      this.replayQueue = new Counter();
      this.sensor = new EquipSlots(this);
      this.actionTable = new game.combat.Character(this, GameData.getGrowExpression(1));
      this.stageInfo = (PlayerType)GameData.players.get(1);
      this.actionTable.priority = 1;
      this.cursorMenu = new ExpTracker(this.actionTable);
      this.cursorMenu.setExpLimit(99);
      this.cursorMenu.setGrowth(this.stageInfo.width, this.stageInfo.height, this.stageInfo.depth);
   }

   /**
    * Order matters: status is cleared and the hero released before updateAll advances buffs and
    * stats.
    */
   private void resetState() {
      this.clearScene();
      this.release(false);
      this.updateAll();
   }

   /**
    * Drops what the hero carries over from the last map or life: the hit blink and the status
    * icons.
    */
   public void clearScene() {
      this.stopTimer();
      this.menu.setPrimary(null);
      this.menu.setSecondary(null);
   }

   /**
    * One step of the hero's timed buffs, skills and stat table (with its HP and MP regeneration).
    */
   private void updateAll() {
      this.eventQueue.updateTasks();
      this.skills.updateSkills();
      this.actionTable.update();
      this.actionTable.advanceTick();
   }

   /**
    * Until this runs, board is null, and tick and render do nothing.
    */
   public void loadMap() {
      this.board = ResourceCache.getSpriteSetById(600001);
      this.stepBack(0);
   }

   public void onEnd() {
   }

   /**
    * Capacities must be set before sizes so the saved values fit. A saved HP of zero or less is
    * refilled, so a loaded game never starts with a dead hero.
    */
   public void refreshQueues() {
      PlayerData playerState = SaveManager.playerState;
      this.actionTable.markDirty();
      this.actionQueue.setCapacity(this.actionTable.getStat(7));
      this.actionQueue.setSize(playerState.hp);
      if(this.actionQueue.size() <= 0) {
         this.actionQueue.fill();
      }

      this.enemyQueue.setCapacity(this.actionTable.getStat(8));
      this.queueEnemy(playerState.mp);
      this.replayQueue.setValue(playerState.exp);
   }

   /**
    * Picks the animation row for the state code and then the frame as row times four plus the
    * direction index. For example, state 4 is row 3, and direction index 2 gives (3 << 2) + 2 =
    * 14. Codes not listed keep row 0. Entering an attack stage (codes 3 to 6) clears the combo
    * flags.
    */
   protected void applyFacing(byte technique, byte direction) {
      if(this.board != null) {
         int dir = Character.toDirectionIndex(direction);
         int dirOffset = 0;
         switch(technique) {
         case 1:
            dirOffset = 0;
            break;
         case 2:
            dirOffset = 1;
            break;
         case 3:
            this.resetFlags();
            dirOffset = 2;
            break;
         case 4:
            this.resetFlags();
            dirOffset = 3;
            break;
         case 5:
            this.resetFlags();
            dirOffset = 4;
            break;
         case 6:
            this.resetFlags();
            dirOffset = 5;
            break;
         case 24:
            dirOffset = 6;
            break;
         case 25:
            dirOffset = 7;
            break;
         case 27:
            dirOffset = 8;
            break;
         case 33:
            dirOffset = 0;
            break;
         case 71:
            dirOffset = 9;
            break;
         case 73:
            dirOffset = 10;
            break;
         case 75:
            dirOffset = 11;
         }

         // each animation row holds four direction frames
         this.board.setPos((dirOffset << 2) + dir);
      }
   }

   /**
    * Each tick, the hero first finishes any forced movement, then runs the handler for the current
    * action state, then (while alive) advances buffs and regen, and finally ticks the hit timer
    * and movement.
    */
   public void tick() {
      if(this.board == null) {
         return;
      }

      if(this.isDone()) {
         return;
      }

      // While forced movement is active, no input or state handler runs.
      if(this.moving2) {
         this.clearMovingIfIdle();
         this.updateMoving();
         return;
      }

      if(!GameEngine.getInstance().isInGame()) {
         return;
      }

      switch(this.getPrevDirection()) {
      case 1:
      case 33:
         // States 1 and 33 are the two idle variants and both read input.
         this.chooseAction();
         break;
      case 2:
         this.moveTowardTarget();
         break;
      case 3:
         // States 3, 4 and 5 are combo stages; each one both steps its animation table and tries
         // to land its skill.
         this.onAnimFrame(attackCounts, attackSeq);
         this.playSkillAnimation();
         break;
      case 4:
         this.onAnimFrame(moveCounts, moveSeq);
         this.playSkillAnimation();
         break;
      case 5:
         this.onAnimFrame(guardCounts, guardSeq);
         this.playSkillAnimation();
         break;
      case 6:
         this.playSkillAnimation();
         break;
      case 24:
         this.updateAi((byte)1, (byte)25);
         break;
      case 25:
         // Death path: state 25 waits for the animation to finish and then moves to 27.
         this.handleFlee();
         break;
      case 27:
         // Returns early, so no regen step runs on the tick that opens the dialog.
         this.release(true);
         GameEngine.getInstance().openDialog();
         return;
      case 32:
         this.tryMove((byte)35);
         break;
      case 34:
         // State 34 lasts only while the right key is held.
         if(!InputState.current.isDown(rightKey)) {
            this.changeDirection((byte)1);
         }
         break;
      case 35:
         this.tryMove((byte)1);
         break;
      case 36:
         this.updateMove();
         this.tryMove((byte)34);
         if(!InputState.current.isDown(rightKey)) {
            this.changeDirection((byte)1);
         }
         break;
      case 89:
         this.tryMove((byte)1);
         break;
      case 120:
      case 121:
         this.tryMove((byte)1);
      }

      // Runs only while HP is above zero, so a dead hero neither regenerates nor advances buffs.
      if(this.canWander()) {
         this.updateAll();
      }

      this.tickTimer(true);
      this.updateMoving();
   }

   /**
    * Only positive damage has an effect. Damage lowers HP and damages a random equipment slot. A
    * surviving hero starts the hit timer and a screen wave, while a hero at zero HP enters death
    * state 25. Either way the combo counter resets to 0.
    */
   public void onEvent(int damage) {
      if(damage > 0) {
         this.actionQueue.subtract(damage);
         this.sensor.damageRandomSlot();
         if(this.actionQueue.size() > 0) {
            this.startTimer(InputState.lastKey);
            ScreenFader.getInstance().startWave();
         } else {
            this.changeDirection((byte)25);
         }

         this.setTurn(0);
         GameEngine.playSound(500);
      }

   }

   /**
    * Talking to an NPC takes priority and uses up the tick. Otherwise the first held key wins,
    * checked in the order action, up, down, left, right. Each direction steps 3 pixels and
    * switches to walking state 2.
    */
   private void chooseAction() {
      if(this.tryUseItem()) {
         return;
      }

      if(InputState.current.isDown(actionKey)) {
         this.startAttack();
      } else if(InputState.current.isDown(upKey)) {
         this.setDirection((byte)2, (byte)1);
         this.moveVerticalChecked(-3, 1, true);
      } else if(InputState.current.isDown(downKey)) {
         this.setDirection((byte)2, (byte)2);
         this.moveVerticalChecked(3, 1, true);
      } else if(InputState.current.isDown(leftKey)) {
         this.setDirection((byte)2, (byte)3);
         this.moveHorizontalChecked(-3, 1, true);
      } else if(InputState.current.isDown(rightKey)) {
         this.setDirection((byte)2, (byte)4);
         this.moveHorizontalChecked(3, 1, true);
      }

      // At the end of the idle animation, a roll of randomInt(100) above 90 switches to the other
      // idle variant 33, unless that variant is already playing, so it never repeats back to back.
      if(this.board.isLastSub()) {
         if(ArrayUtil.randomInt(100) > 90 && this.getPrevDirection() != 33) {
            this.changeDirection((byte)33);
         } else {
            this.changeDirection((byte)1);
         }
      }

   }

   private void startAttack() {
      this.changeDirection((byte)3);
   }

   /**
    * Walking state. Facing is changed only when it differs, so the walk animation is not reset
    * each tick. The step size is getSpeed. Releasing every direction returns to idle, and pressing
    * action starts an attack while this tick's step still applies.
    */
   private void moveTowardTarget() {
      if(InputState.current.isDown(actionKey)) {
         this.startAttack();
      }

      if(InputState.current.isDown(upKey)) {
         if(this.getDirection() != 1) {
            this.setDirection((byte)2, (byte)1);
         }

         this.moveVerticalChecked(-this.value(this.getSpeed()), 1, true);
      } else if(InputState.current.isDown(downKey)) {
         if(this.getDirection() != 2) {
            this.setDirection((byte)2, (byte)2);
         }

         this.moveVerticalChecked(this.value(this.getSpeed()), 1, true);
      } else if(InputState.current.isDown(leftKey)) {
         if(this.getDirection() != 3) {
            this.setDirection((byte)2, (byte)3);
         }

         this.moveHorizontalChecked(-this.value(this.getSpeed()), 1, true);
      } else if(InputState.current.isDown(rightKey)) {
         if(this.getDirection() != 4) {
            this.setDirection((byte)2, (byte)4);
         }

         this.moveHorizontalChecked(this.value(this.getSpeed()), 1, true);
      } else {
         this.changeDirection((byte)1);
      }

   }

   /**
    * Skills can be triggered only while the hero is alive and in idle, walking, an attack stage or
    * state 34.
    */
   public void handleInput(byte action) {
      if(!this.isDone() && this.canWander()) {
         byte state = this.getPrevDirection();
         if(state == 1 || state == 2 || state == 3 || state == 4 || state == 5 || state == 6 || state == 34) {
            if(this.canQueue(action)) {
               this.useSkill(action);
            }

         }
      }
   }

   private boolean canQueue(byte action) {
      return true;
   }

   private void resetFlags() {
      this.hitPending = false;
      this.actionDone = false;
   }

   /**
    * Maps the combo stage to a skill slot of the player type: states 3 to 6 use slots 0 to 3. The
    * hit check runs on every tick of the stage, and a sound plays only when a strike lands and the
    * stage has one (state 4 has none).
    */
   private void playSkillAnimation() {
      int skillIndex = 0;
      boolean isUlt = false;
      byte action = this.getPrevDirection();
      String soundFx = null;
      switch(action) {
      case 3:
         skillIndex = 0;
         soundFx = "2.wav";
         break;
      case 4:
         skillIndex = 1;
         break;
      case 5:
         skillIndex = 2;
         soundFx = "2.wav";
         break;
      case 6:
         skillIndex = 3;
         soundFx = "3.wav";
         isUlt = true;
      }

      Vector targets = new Vector();
      targets.addElement(this.stageInfo.slots.elementAt(skillIndex));
      if(this.applyToTargets(isUlt, targets)) {
         this.actionDone = true;
         if(soundFx != null) {
            SoundManager.getInstance().playSound(soundFx, 1);
         }
      }

      if(InputState.current.isDown(actionKey)) {
         this.hitPending = true;
      }

      // At the last sub-frame, a pending hit chains 3 to 4, 4 to 5 and 5 to 6. State 6, or no
      // pending hit, returns to idle.
      if(this.board.isLastSub()) {
         if(this.hitPending) {
            if(action == 3) {
               this.changeDirection((byte)4);
               return;
            }

            if(action == 4) {
               this.changeDirection((byte)5);
               return;
            }

            if(action == 5) {
               this.changeDirection((byte)6);
               return;
            }
         }

         this.changeDirection((byte)1);
      }

   }

   /**
    * Builds the hit area from cell 0 of the current animation frame and tests it against both
    * world lists. Both calls always run, so targets in both lists can be struck. The ultimate
    * triggers applyScroll whether or not anything was hit.
    */
   private boolean applyToTargets(boolean isUltimate, Vector skills) {
      Frame temp = this.board.createPartFromCell(0);
      if(temp == null) {
         return false;
      }
      Buff action = this.buildInteraction();
      action.applyAll(skills);
      boolean dealt = this.tryInteract(GameEngine.world.sprites, temp, action, false);
      boolean dealtBelow = this.tryInteract(GameEngine.world.type23Items, temp, action, false);
      if(isUltimate) {
         GameEngine.getInstance().applyScroll(1, false);
      }

      // A successful strike raises the combo count and uses the first equipment slot.
      if(dealt || dealtBelow) {
         this.advanceTurn();
         this.sensor.useFirstSlot();
         return true;
      }

      return false;
   }

   public void onCollide(Actor other) {
   }

   /**
    * Interaction is refused while the hero is dead or the hit timer is running.
    */
   public boolean canInteract(Buff command) {
      return this.canWander() && !this.timed?true:false;
   }

   public boolean onInteract(Buff command) {
      if(!this.canWander()) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Runs one last buff and stat step, then goes to state 27, which tick turns into the dialog.
    */
   private void handleFlee() {
      if(this.board.isLastSub()) {
         this.updateAll();
         this.changeDirection((byte)27);
      }

   }

   /**
    * For example, turn 3 with peak 5 becomes 4 and the peak stays 5; a fifth and sixth hit would
    * then raise the peak to 6.
    */
   public void advanceTurn() {
      ++this.turn;
      if(this.turn > this.peakTurn) {
         this.peakTurn = this.turn;
      }

      this.setTurn(this.turn);
   }

   public void setTurn(int turn) {
      this.turn = turn;
      EffectManager.getInstance().setCount(turn);
   }

   private int value(int point) {
      return point;
   }

   /**
    * -1 selects the current stage's entry trigger. The trigger is removed after use, so the same
    * id can only be played once unless it is added again; playing it again does nothing.
    */
   public void playEvent(int eventId) {
      int id = eventId == -1?this.stageId:eventId;
      Trigger entry = GameEngine.world.getFrame(id);
      if(entry != null) {
         this.teleport(entry.x, entry.y);
         this.setDirection((byte)120, entry.direction);
         GameEngine.world.removeFrame(entry.id);
      }
   }

   /**
    * Starts a new game: creates fresh player data, equips five starting items, creates a new skill
    * book, and sets HP and MP to the full values of stats 7 and 8, with experience 0. It needs
    * setupUi to have created the equipment slots and stat table.
    */
   public void initSkills() {
      SaveManager.playerState = new PlayerData();
      SaveManager.playerState.init();
      PlayerData state = SaveManager.playerState;
      this.sensor.replaceSlot(MapData.createSprite(1001));
      this.sensor.replaceSlot(MapData.createSprite(2001));
      this.sensor.replaceSlot(MapData.createSprite(3001));
      this.sensor.replaceSlot(MapData.createSprite(4001));
      this.sensor.replaceSlot(MapData.createSprite(5001));
      this.initSkillBook();
      this.actionTable.priority = 1;
      this.actionTable.markDirty();
      state.hp = this.actionTable.getStat(7);
      state.mapX = 1;
      state.mapY = 4;
      state.mp = this.actionTable.getStat(8);
      state.exp = 0;
   }

   /**
    * Captures the map cell, pixel position and current meter values so that refreshQueues and
    * update can restore them.
    */
   public void saveState() {
      GameEngine ge = GameEngine.getInstance();
      SaveManager.playerState.mapX = ge.cellX;
      SaveManager.playerState.mapY = ge.cellY;
      SaveManager.playerState.savedX = this.getX();
      SaveManager.playerState.savedY = this.getY();
      SaveManager.playerState.hp = this.actionQueue.size();
      SaveManager.playerState.mp = this.enemyQueue.size();
      SaveManager.playerState.exp = this.replayQueue.getValue();
   }

   public SpriteLayer getLayer() {
      return this.menu;
   }

   public void onChange(int healAmount) {
      this.actionQueue.add(healAmount);
   }

   public int getDefaultValue() {
      return this.actionQueue.size();
   }

   public int getExtraA() {
      return this.actionQueue.capacity();
   }

   public void queueEnemy(int amount) {
      this.enemyQueue.setSize(amount);
   }

   public void onSpecial(int magicPower) {
      this.enemyQueue.add(magicPower);
   }

   public void onSelect(int cost) {
      this.enemyQueue.subtract(cost);
   }

   public int getExtraC() {
      return this.enemyQueue.size();
   }

   public int getExtraB() {
      return this.enemyQueue.capacity();
   }

   public void clearActions() {
      this.actionQueue.fill();
   }

   public void clearEnemy() {
      this.enemyQueue.fill();
   }

   /**
    * Being alive means HP is above zero; many input, regen and interaction checks depend on this.
    */
   public boolean canWander() {
      return this.actionQueue.size() > 0;
   }

   public int adjustValue(int base, Buff action) {
      return base;
   }

   public void initSkillBook() {
      this.skills = new SkillBook(this, 1);
   }

   public void writeSkills(DataOutputStream stream) throws Exception {
      this.skills.writeTo(stream);
   }

   public void readSkills(DataInputStream stream) throws Exception {
      this.skills.readFrom(stream);
   }

   public void handleAction(Command entry) {
      super.handleAction(entry);
      GameEngine.getInstance().setPaused(false);
   }

   /**
    * The MP check runs before activate, so a skill the hero cannot afford never runs. activate
    * returns error text or null, and MP is deducted only when it returns null. Any error floats 30
    * pixels above the hero.
    */
   public void useSkill(int index) {
      Widget item = this.skills.equippedSkills[index];
      if(item == null) {
         return;
      }

      short mpCost = item.getCurrentStep().power;
      String error = null;
      if(this.getExtraC() < mpCost) {
         error = "魔力不足";
      } else {
         error = item.activate();
      }

      if(error != null) {
         EffectManager.getInstance().addText(error, this.getX(), this.getY() - 30, 16776960, 0, 2);
      } else {
         this.onSelect(mpCost);
      }

   }

   /**
    * Spawns an item above the world's hero at the top of its collision box, recomputes both
    * capacities, refills HP and MP, plays a sound and adds tick to the skill energy.
    */
   public void onTick(int tick) {
      Actor leader = GameEngine.world.hero;
      GameEngine.world.spawnItem(1000010, 0, (byte)3, leader.getX(), leader.getY() - leader.getCollisionBox().height, 3);
      this.actionQueue.setCapacity(this.actionTable.getStat(7));
      this.enemyQueue.setCapacity(this.actionTable.getStat(8));
      this.enemyQueue.fill();
      this.actionQueue.fill();
      SoundManager.getInstance().playSound("4.wav", 1);
      this.skills.gainEnergy(tick);
   }

   /**
    * After skill effects and tasks may have changed stats, both meters take their new capacities,
    * and any value above its capacity is brought back by fill.
    */
   public void onUpdate() {
      this.skills.applySkillEffects();
      this.eventQueue.startTasks();
      this.actionQueue.setCapacity(this.actionTable.getStat(7));
      if(this.actionQueue.size() > this.actionQueue.capacity()) {
         this.actionQueue.fill();
      }

      this.enemyQueue.setCapacity(this.actionTable.getStat(8));
      if(this.enemyQueue.size() > this.enemyQueue.capacity()) {
         this.enemyQueue.fill();
      }

   }

   /**
    * After this, tick and render do nothing until loadMap assigns a board again.
    */
   public void release() {
      this.board = null;
      this.overlay = null;
   }

   public boolean isActionDone(Command entry) {
      this.updateMoving();
      return super.isActionDone(entry);
   }

   /**
    * Reacts to a new press of the action key, not a held one: if findNpc returns an NPC within
    * range 30, that NPC exits and the press is consumed, so no attack starts that tick.
    */
   private boolean tryUseItem() {
      if(InputState.current.isPressed(actionKey)) {
         Npc panel = GameEngine.world.findNpc(this, 30);
         if(panel != null) {
            panel.exit();
            return true;
         }
      }

      return false;
   }

   /**
    * Outside the game, and in states 32 and 35, the hero never blocks; otherwise blocking follows
    * canFight.
    */
   public boolean isBlocking() {
      if(!GameEngine.getInstance().isInGame()) {
         return false;
      } else {
         byte actionState = this.getPrevDirection();
         return actionState != 32 && actionState != 35?canFight:false;
      }
   }

   /**
    * The shared renderer is drawn first and the status layer last, so status icons sit on top of
    * the body.
    */
   public void render(Graphics g) {
      if(!this.isDone()) {
         if(this.active) {
            Character.sharedRenderer.draw(g, this.getScreenX(), this.getScreenY());
            if(this.board != null) {
               int screenX = this.getScreenX();
               int screenY = this.getScreenY();
               this.board.draw(g, screenX, screenY);
               this.board.getCellValue();
            }

            this.menu.draw(g);
            if(!canFight) {
               Renderer.drawText(g, "不遇敌", this.getScreenX(), this.getScreenY() - 40, 16776960, 0, 33);
            }

         }
      }
   }

   public void drawOverlay(Graphics g, KeyState member, int screenX, int screenY) {
      if(member.isLabelShown()) {
         g.setColor(15915666);
         g.drawString("主角", screenX, screenY + 3, 17);
      }

      // The marker advances one sub-frame per call, so it animates only while the overlay keeps
      // being drawn; otherwise a 2x2 dot marks the hero.
      if(member.isIconShown()) {
         this.marker.draw(g, screenX, screenY);
         this.marker.nextSub();
      } else {
         g.setColor(16711680);
         g.fillRect(screenX - 1, screenY - 1, 2, 2);
      }

   }

   public int getWidth() {
      return this.getSpeed();
   }

   public int getHeight() {
      return this.getSpeed();
   }

   /**
    * With fast movement enabled, the step size is a fixed 8, and getWidth and getHeight report 8
    * as well.
    */
   public int getSpeed() {
      return !GameOptions.getInstance().isFastMove()?super.getWidth():8;
   }

   /**
    * Converts part of the amount into HP and MP. For example, amount 250 with stat 9 at 4 gives 10
    * HP, and with stat 10 at 2 it gives 5 MP. MP is considered only when the HP gain is positive,
    * and integer division means amount 20 at 4 percent gives nothing.
    */
   public void onHit(Actor killer, int amount) {
      int hpRate = this.actionTable.getStat(9);
      if(hpRate != 0) {
         int hpGain = amount * hpRate / 100;
         if(hpGain > 0) {
            this.onChange(hpGain);
            int mpRate = this.actionTable.getStat(10);
            if(mpRate != 0) {
               int mpGain = amount * mpRate / 100;
               if(mpGain > 0) {
                  this.onSpecial(mpGain);
               }
            }
         }
      }
   }

   public int[] getTargets() {
      return SaveManager.playerState.targets;
   }

   public void moveAlong(int dx, byte dy) {
      this.setMoveTimer(dx, Actor.defaultDuration, dy);
   }
}
