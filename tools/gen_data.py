#!/usr/bin/env python3
"""Writes the game tables of /r15 (src/main/resources/r15) in the layouts the readers read
(game.data2.GameData, quest.TaskManager): big-endian, UTF = 2-byte length + UTF-8,
list = short count + records. Run from the repository root: python3 tools/gen_data.py"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'r15')


def b(v): return struct.pack('>b', v)
def z(v): return struct.pack('>?', v)
def h(v): return struct.pack('>h', v)
def i(v): return struct.pack('>i', v)
def utf(s):
    d = s.encode('utf-8')
    return h(len(d)) + d
def shorts(a): return h(len(a)) + b''.join(h(x) for x in a)
def ints(a): return h(len(a)) + b''.join(i(x) for x in a)
def lst(recs): return h(len(recs)) + b''.join(recs)
def table(recs): return lst(recs)


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# StatModifier: growth percent, bonus, defense (knockback)
def mod(growth, bonus, defense): return h(growth) + h(bonus) + b(defense)


# ArmData: key, kind (1..5 -> equip slot 4,0,1,2,3), 14 stats
def arm(key, kind, **st):
    idx = {'str': 0, 'agi': 1, 'dmax': 2, 'dmin': 3, 'defense': 4, 'dodge': 5, 'crit': 6,
           'hp': 7, 'mp': 8, 'pen': 11}
    v = [0] * 14
    for k, x in st.items():
        v[idx[k]] = x
    return h(key) + b(kind) + b''.join(i(x) for x in v)


ARMS = [arm(1, 2, dmax=8, dmin=4, crit=5),      # sword: slot 0
        arm(2, 3, defense=16, hp=20),           # helmet: slot 1
        arm(3, 4, defense=32, hp=40),           # armour: slot 2
        arm(4, 5, dodge=5, defense=8),          # boots: slot 3
        arm(5, 1, mp=20, crit=5),               # ring: slot 4
        arm(6, 2, dmax=16, dmin=8, crit=8, pen=16)]  # better sword

ICONS = 5004015


# propType: key, name, type, requiredLevel, price, count (stack), target (icon group),
# description, cooldown (parameter), power (sprite set), radius (gold when decomposed),
# armId, flag (rarity 1..4), extra (durability, 0 = none)
def prop(key, name, typ, price, stack, icon, desc, param=0, armid=-1, rarity=1, durability=0):
    return (h(key) + utf(name) + h(typ) + h(1) + i(price) + h(stack) + h(icon) + utf(desc)
            + i(param) + i(ICONS) + i(max(1, price // 4)) + h(armid) + b(rarity) + h(durability))


PROPS = [
    prop(1001, '铁剑', 50, 100, 1, 0, '普通的铁剑', armid=1, durability=100),
    prop(1002, '青锋剑', 50, 300, 1, 1, '锋利的宝剑', armid=6, rarity=2, durability=100),
    prop(2001, '皮帽', 50, 80, 1, 2, '普通的皮帽', armid=2, durability=100),
    prop(3001, '布衣', 50, 120, 1, 3, '普通的布衣', armid=3, durability=100),
    prop(4001, '草鞋', 50, 60, 1, 4, '普通的草鞋', armid=4, durability=100),
    prop(5001, '铜戒指', 50, 90, 1, 5, '普通的戒指', armid=5, durability=100),
    prop(7001, '金创药', 3, 10, 99, 6, '恢复三成生命', param=30),
    prop(7002, '回气丹', 5, 10, 99, 7, '恢复三成体力', param=30),
    prop(7003, '兽皮', 13, 5, 99, 8, '野兽的皮毛'),
    prop(7004, '大还丹', 3, 30, 99, 9, '恢复六成生命', param=60),
    prop(7005, '洗髓丹', 9, 200, 99, 10, '忘记所有技能', param=5),
    prop(7006, '回城符', 12, 50, 99, 11, '回到城里'),
    prop(8101, '鸿蒙缘石', 13, 100, 99, 12, '装备升级之用', param=60),
    prop(8102, '天工宝玉', 13, 80, 99, 13, '修理装备之用'),
    prop(12001, '铜宝箱', 11, 0, 1, 14, '打开可得奖励', param=11),
    prop(12002, '银宝箱', 11, 0, 1, 15, '打开可得奖励', param=12),
    prop(12003, '金宝箱', 11, 0, 1, 16, '打开可得奖励', param=13),
    prop(12004, '玉宝箱', 11, 0, 1, 17, '打开可得奖励', param=14),
]


# package: key, maxCount, list of (itemId, chance of 10000, grade, amount), price (gold)
def entry(item, chance, grade, amount): return h(item) + h(chance) + b(grade) + h(amount)
def package(key, most, entries, gold): return h(key) + b(most) + lst(entries) + i(gold)


PACKAGES = [
    package(1, 2, [entry(7003, 5000, 0, 1), entry(7001, 3000, 0, 1)], 10),
    package(2, 2, [entry(7003, 10000, 0, 1), entry(1002, 2000, 1, 1)], 50),
    package(11, 3, [entry(7001, 10000, 0, 5)], 100),
    package(12, 3, [entry(7002, 10000, 0, 5)], 200),
    package(13, 3, [entry(8101, 10000, 0, 2)], 300),
    package(14, 3, [entry(8102, 10000, 0, 2), entry(1002, 10000, 0, 1)], 500),
]

# playerType: key, index (1-based), stage, width, height, depth (exp curve a*L*L + b*L + c),
# maxCount, attack modifiers (combo rows 0..3), bonus, bonus2, level, unlockedSize, unlockedIds
PLAYERS = [h(1) + h(1) + h(1) + h(10) + h(20) + h(30) + h(99)
           + lst([mod(0, 0, 2), mod(20, 0, 2), mod(50, 2, 4), mod(100, 5, 8)])
           + h(1) + h(1) + h(1) + h(4) + shorts([0])]


# ObjGrowUpExpressions: key, 14 x (base, growth per level)
def growth(key, pairs): return h(key) + b''.join(h(a) + h(g) for a, g in pairs)


GROWTH = [
    growth(1, [(0, 1), (0, 0), (10, 2), (5, 1), (0, 2), (2, 0), (5, 0), (100, 20), (50, 10),
               (1, 0), (1, 0), (0, 0), (1, 0), (1, 0)]),
    growth(2, [(0, 0), (0, 0), (6, 2), (3, 1), (0, 1), (0, 0), (0, 0), (40, 10), (0, 0),
               (0, 0), (0, 0), (0, 0), (0, 0), (0, 0)]),
    growth(3, [(0, 1), (0, 0), (10, 3), (5, 2), (8, 2), (5, 0), (5, 0), (80, 20), (0, 0),
               (0, 0), (0, 0), (0, 0), (0, 0), (0, 0)]),
]


# enemyData: key, hp (sprite set), attack (growth key), defense (package key), speed (palette),
# element (kind), rank (size), range, flying (elite), name, category, attacks
# attack (ItemRecord): kind, width (cooldown ticks), height, layer (priority), frames (args)
def attack(cooldown, priority, direction): return b(1) + h(cooldown) + h(0) + b(priority) + ints([direction])
def enemy(key, sprite, grow, loot, elite, name, attacks):
    return (h(key) + i(sprite) + h(grow) + h(loot) + h(0) + b(2) + b(16) + h(24) + z(elite)
            + utf(name) + h(0) + lst(attacks))


ENEMIES = [enemy(1, 2500101, 2, 1, False, '山贼', [attack(30, 1, 3)]),
           enemy(2, 2500102, 3, 2, True, '山贼头目', [attack(30, 1, 3), attack(60, 2, 3)])]

# bossType: key, minCost, maxCost, interval, delay, count, range, attack, spawnTicks, weight,
# idle, move, attack modifiers (in place)
BOSSES = [h(1) + i(100) + i(200) + h(30) + h(10) + h(2) + h(48) + h(10) + h(60) + h(1)
          + mod(100, 0, 0) + mod(100, 0, 0) + mod(100, 0, 0)]

# ChangeArmData: key, value, level, slots
ARM_CHANGES = [h(1) + i(100) + h(1) + shorts([0, 1])]

SHOPS = [h(1) + shorts([7001, 7002, 7003, 7004, 7005, 7006, 8101, 8102])]

# system: skipped short, bytes defaultSpeed maxSteps minSteps defaultDuration, shorts
# multiplierX offsetX multiplierY offsetY (exp and gold by enemy level), E B A D C
# (A elite exp rate, B elite gold rate, C enemy hp percent)
SYSTEM = (h(0) + b(4) + b(3) + b(1) + b(2) + h(2) + h(5) + h(1) + h(3)
          + h(0) + h(2) + h(2) + h(0) + h(100))


# Skill file: skipped short, name, activationType (1 active, 2 passive), requiredLevel,
# requiresSlot, iconId, description, preconditions, blockers, actionType
# (1 multi-target, 2 walk, 3 cast, 4 summon), actionParams ([0] = animation row), steps
def req(name, level): return utf(name) + b(level)
def reward(effect, size, layer): return i(effect) + i(size) + b(layer)
def stat(index, percent, flat): return b(index) + h(percent) + h(flat)
def task(duration, interval, effects, stats=()): return h(duration) + h(interval) + lst(list(stats)) + lst([]) + lst([]) + lst(effects)
def heal(kind, percent, flat): return b(kind) + shorts([percent, flat]) + lst([])


def step(label, cooldown, cost, rng, targets=0, flags=(False, False, True), stats=(), selfs=(),
         hits=(), spots=(), tasks=(), mods=()):
    return (h(cooldown) + h(0) + b(targets) + b(0) + utf(label) + h(cost) + h(rng)
            + b''.join(z(f) for f in flags) + lst(list(stats)) + lst(list(selfs))
            + lst(list(hits)) + lst(list(spots)) + lst(list(tasks)) + lst(list(mods)))


def skill(name, kind, level, slot, icon, desc, action, row, steps, pre=(), block=()):
    return (h(0) + utf(name) + b(kind) + b(level) + z(slot) + h(icon) + utf(desc)
            + lst(list(pre)) + lst(list(block)) + h(action) + ints([row] if action else [])
            + lst(steps))


SKILLS = [
    ('skill1.std', skill('旋风斩', 1, 1, True, 0, '挥剑横扫周围的敌人', 1, 9, [
        step('一级旋风斩', 60, 5, 64, targets=3, hits=[reward(1007001, 1, 3)],
             tasks=[task(60, 20, [heal(2, 0, 5)], [stat(4, 0, -10)])], mods=[mod(50, 2, 4)]),
        step('二级旋风斩', 50, 6, 72, targets=4, hits=[reward(1007001, 2, 3)], mods=[mod(80, 4, 6)])])),
    ('skill2.std', skill('疾风步', 1, 1, True, 2, '向前冲刺并击退敌人', 2, 10, [
        step('一级疾风步', 40, 3, 48, mods=[mod(20, 0, 8)]),
        step('二级疾风步', 30, 4, 48, mods=[mod(40, 0, 10)])], pre=[req('旋风斩', 1)])),
    ('skill3.std', skill('烈焰诀', 1, 2, True, 4, '施法灼烧身边的敌人', 3, 10, [
        step('一级烈焰诀', 80, 8, 64, mods=[mod(100, 5, 2)]),
        step('二级烈焰诀', 70, 10, 64, mods=[mod(150, 8, 2)])])),
    ('skill4.std', skill('召雷术', 1, 3, True, 6, '召唤雷电打击敌人', 4, 11, [
        step('一级召雷术', 100, 10, 96, mods=[mod(80, 5, 0)])],
        pre=[req('烈焰诀', 1)])),
    ('skill5.std', skill('回春术', 2, 1, False, 8, '每隔一段时间恢复生命', 0, 0, [
        step('一级回春术', 90, 0, 0, flags=(True, False, False), stats=[stat(7, 10, 0)],
             selfs=[reward(1007003, 0, 3)], tasks=[task(0, 0, [heal(1, 5, 10)])]),
        step('二级回春术', 60, 0, 0, flags=(True, False, False), stats=[stat(7, 20, 0)],
             selfs=[reward(1007003, 0, 3)], tasks=[task(0, 0, [heal(1, 10, 10)])])])),
    ('skill6.std', skill('金刚体', 2, 1, False, 10, '提高防御', 0, 0, [
        step('一级金刚体', 0, 0, 0, flags=(True, False, False), stats=[stat(4, 0, 10)])],
        block=[req('回春术', 2)])),
]

# SkillTree: key, rank, n x (skill name, tab, link key of linkskilla.lk/linkskillb.lk)
TREE = [h(1) + h(0) + h(6) + utf('旋风斩') + h(0) + h(1) + utf('疾风步') + h(0) + h(2)
        + utf('烈焰诀') + h(1) + h(1) + utf('召雷术') + h(1) + h(2)
        + utf('回春术') + h(2) + h(1) + utf('金刚体') + h(2) + h(2)]


# TaskData: key, type (2 = objectives/items, 1 = no counting), requiredLevel, countdown, title, description,
# repeatable, gold, exp, reward items, hidden, endLevel, minLevel, prerequisite, offer text,
# offering NPC, accept script, progress text, done text, hand-in script, hand-in NPC,
# requiredItemId, objectives (type, id, name, count), items needed, priority
def quest(key, typ, title, desc, gold, exp, rewards, prereq, npc, accept, handin, objectives, needs):
    return (h(key) + b(typ) + h(1) + i(0) + utf(title) + utf(desc) + z(False) + h(gold) + h(exp)
            + lst(rewards) + z(False) + h(99) + h(1) + h(prereq) + utf('少侠，可否帮我一个忙？')
            + h(npc) + i(accept) + utf('事情办得怎么样了？') + utf('多谢少侠！') + i(handin)
            + h(npc) + h(0) + lst(objectives) + lst(needs) + h(0))


TASKS = [
    quest(1, 2, '除掉山贼', '山贼在村外作乱，打败三个山贼。', 100, 50, [entry(7001, 0, 0, 2)], -1, 1, 1001, 1002,
          [b(2) + h(1) + utf('山贼') + h(3)], []),
    quest(2, 2, '收集兽皮', '收集两张兽皮交给我。', 200, 80, [entry(8101, 0, 0, 1)], 1, 1, 1003, 1004,
          [], [entry(7003, 0, 0, 2)]),
    # the story prologue, started and ended by scripts 3001/3002
    quest(3, 1, '序章', '村外山贼作乱，村长正在找你。', 0, 0, [], -1, -1, 0, 0, [], []),
]


def main():
    os.makedirs(OUT, exist_ok=True)
    write('ArmData.std', table(ARMS))
    write('package.std', table(PACKAGES))
    write('playerType.std', table(PLAYERS))
    write('propType.std', table(PROPS))
    write('enemyData.std', table(ENEMIES))
    write('ObjGrowUpExpressions.std', table(GROWTH))
    write('bossType.std', table(BOSSES))
    write('ChangeArmData.std', table(ARM_CHANGES))
    write('ShopData.std', table(SHOPS))
    write('system.std', SYSTEM)
    write('SkillList.std', h(len(SKILLS)) + b''.join(utf(n) for n, _ in SKILLS))
    for n, data in SKILLS:
        write(n, data)
    write('SkillTree.std', table(TREE))
    write('TaskData.std', table(TASKS))


if __name__ == '__main__':
    main()
