/*
 * Runs one level of a side-scrolling run in which the level moves past a player who stays fixed on
 * screen. newLevel builds the walls from Level and places gold, oil and traps using
 * level.mersenneArr. It also sorts the wall pairs into 480-unit-wide regions. Each update advances
 * the shared static offset moveX by speed*delta and records a snapshot every second frame. It then
 * tests pickups, traps and the walls of nearby regions against the player's circle, moved into
 * level coordinates. draw renders the same view, revivePlayer rewinds the recorded snapshots, and
 * resetLevel replays the layout; newLevel must run first because golds, oils and traps are null
 * until then.
 */
package com.elverix.beardman.world;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.elverix.beardman.Assets;
import com.elverix.beardman.ElverixGame;
import com.elverix.beardman.utils.Functions;
import com.elverix.beardman.utils.Num;
import com.elverix.beardman.utils.RectBound;
import com.elverix.beardman.utils.Settings;
import com.elverix.beardman.world.entities.Entity;
import com.elverix.beardman.world.entities.Gold;
import com.elverix.beardman.world.entities.Oil;
import com.elverix.beardman.world.entities.Player;
import com.elverix.beardman.world.entities.Trap;
import com.elverix.beardman.world.entities.Wall;
import com.elverix.beardman.world.entities.WallPair;

import java.util.Iterator;

public class World {
    /**
     * Offsets from the previous frame; update measures the player's draw angle from the step
     * between these and the current offsets.
     */
    private static float prevMoveX, prevMoveY;
    /**
     * Width of one wall bucket: a wall pair goes into region floor(x / 480) by its leftmost x.
     */
    public static final float regionWidth = 480, regionHeight = 320;
    /**
     * Static scroll offset shared with other code; moveX only falls while playing, so -moveX is
     * the distance travelled, and level x equals screen x minus moveX.
     */
    public static float moveX, moveY;

    /**
     * Entity whose collision ended the run; it keeps updating after death, and revivePlayer resets
     * it and clears it.
     */
    public static Entity playerKilledBy;

    /**
     * Bit flags; update runs both steps unless an active PowerUp's apply returns a mask that
     * leaves one out.
     */
    public static final int COLLISIONS = 1;
    public static final int UPDATE = 2;

    private AssetManager assetManager = new AssetManager();
    /**
     * Background tiles from the current environment atlas, replaced only when newLevel switches
     * environment.
     */
    private Array<TextureAtlas.AtlasRegion> envRegions = new Array<TextureAtlas.AtlasRegion>(4);
    private String[] environments = new String[]{"desert1", "waterfall1", "mountains1", "forest1"};
    private Level level = new Level();

    private int levelLength;
    private float speed, delta;
    /**
     * Toggles between 1 and 0 each playing frame so a snapshot is saved on every second frame.
     */
    private int num;
    private PowerUp activePowerUp;

    private Player player = new Player(100, 160);
    private Array<Array<WallPair>> regionWalls = new Array<Array<WallPair>>();
    private Array<Gold> golds;
    private Array<Oil> oils;
    private Array<Trap> traps;

    private Num goldCollected = new Num(0);
    private Num oilsCollected = new Num(0);
    private Circle tmpCircle1 = new Circle();
    private Vector2 tmp1 = new Vector2();
    private Vector2 tmp2 = new Vector2();
    private Vector2 tmp3 = new Vector2();
    /**
     * Stack of {moveX, moveY, angle} snapshots popped by stepBackwards to rewind.
     */
    private Array<float[]> worldMoves = new Array<float[]>();

    private ShapeRenderer sr = new ShapeRenderer();
    /**
     * White at 60% alpha, used to tint the player while intangible or just revived.
     */
    private Color transparent;

    /**
     * Seconds of collision immunity left after a revive.
     */
    private float revivedTime;
    private boolean reachedEnd, playerDead, justRevived;
    /**
     * Starts at -1 so the first newLevel always loads an atlas.
     */
    private int currEnvIndex;
    private int bgHeight, bgWidth;

    public World() {
        // Fill color for the wall shapes, given as RGB 35,31,32 over 255.
        sr.setColor(new Color(35f / 255f, 31f / 255f, 32f / 255f, 1));
        transparent = new Color(1, 1, 1, 0.6f);
        currEnvIndex = -1;
        bgHeight = 250;
        bgWidth = 250;
    }

    public void update(float delta) {
        setDelta(delta);

        // Default mask runs both steps; for example, a power-up returning only UPDATE lets the
        // player pass through traps and walls.
        int action = UPDATE | COLLISIONS;
        if (activePowerUp != null)
            action = activePowerUp.apply(this);

        // Read again after apply, which receives this world and can change the frame time through
        // setDelta.
        delta = getDelta();
        player.update(delta);
        if (playerKilledBy != null)
            playerKilledBy.update(delta);

        // When scrolling does not run, the wall window defaults to the last region only.
        int regStart = regionWalls.size - 1, regEnd = regStart;
        if ((action & UPDATE) == UPDATE) {
            if (!isFinished()) {
                // Update moves
                prevMoveX = moveX;
                moveX -= speed * delta;
                // Angle of the step from the previous to the current offset, converted to degrees
                // and folded into (-180, 180]; for example 350 becomes -10.
                float angle = Functions.getAngle(prevMoveX, prevMoveY, moveX, moveY);
                angle *= MathUtils.radDeg;
                if (angle > 180) angle -= 360;
                player.setDrawAngle(angle);
                prevMoveY = moveY;

                // Save moves every 2 frames
                num = 1 - num;
                // num has just toggled, so this holds on alternate frames only.
                if (num % 2 == 0) {
                    worldMoves.add(new float[]{moveX, moveY, angle});
                }

                // Window of regions to test: the current one, plus one behind and one ahead. For
                // example, moveX = -1000 gives region 2, so regions 1 through 3 are tested if
                // region 3 exists.
                regStart = (int) (-moveX / regionWidth);
                if (regStart < regionWalls.size - 1)
                    regEnd = regStart + 1;
                else regEnd = regStart;
                if (regStart > 0) regStart--;
                // Only true once the current region is past the last one; the window is clamped to
                // the final two regions and the level counts as reached.
                if (regEnd >= regionWalls.size) {
                    regStart = regionWalls.size - 2;
                    regEnd = regStart + 1;
                    reachedEnd = true;
                }
            } else {
                // After reaching the end alive, the player walks right until x reaches 700, and
                // the frame returns early, so no pickups or collisions are checked.
                if (playerKilledBy == null && !playerDead) {
                    if (player.x < 700) {
                        // finish off the level
                        player.x += speed * delta;
                        return;
                    }
                }
            }
        }

        Circle playerBound = (Circle) player.getBounds();
        // The player bounds are in screen space; subtracting the offsets places tmp1 and
        // tmpCircle1 in level coordinates, where all entities and walls live.
        tmp1.set(playerBound.x - moveX, playerBound.y - moveY);
        tmpCircle1.set(tmp1, playerBound.radius);

        // Oils on the level
        Iterator itr = oils.iterator();
        while (itr.hasNext()) {
            Oil oil = (Oil) itr.next();
            // Only active oils are updated and tested; an overlap adds one to the count and
            // notifies the oil.
            if (oil.isActive()) {
                oil.update(delta);
                if (tmpCircle1.overlaps((Circle) oil.getBounds())) {
                    oilsCollected.add(1);
                    oil.playerCollided();
                    if (Settings.soundEnabled)
                        Assets.oil_sound.play();
                }
            }
        }

        // Gold on the level
        itr = golds.iterator();
        while (itr.hasNext()) {
            Gold gold = (Gold) itr.next();
            if (gold.isActive()) {
                gold.update(delta);
                if (tmpCircle1.overlaps((Circle) gold.getBounds())) {
                    goldCollected.add(1);
                    gold.playerCollided();
                    if (Settings.soundEnabled)
                        Assets.coin_sound.play();
                }
            }
        }

        // Check for collisions
        if ((action & COLLISIONS) != COLLISIONS || justRevived) {
            if (justRevived) {
                revivedTime -= delta;
                if (revivedTime <= 0) {
                    revivedTime = 0;
                    justRevived = false;
                }
            }
            return;
        }

        // traps on the level
        itr = traps.iterator();
        // Every overlapping active trap kills the player, so playerKilledBy ends as the last one
        // found in the list.
        while (itr.hasNext()) {
            Trap trap = (Trap) itr.next();
            if (trap.isActive()) {
                trap.update(delta);
                RectBound rect = trap.getRectBounds();
                if (rect.overlaps(tmpCircle1)) {
                    playerDead = true;
                    playerKilledBy = trap;
                    trap.playerCollided();
                    if (Settings.soundEnabled)
                        Assets.slice_sound.play();
                }
            }
        }

        // Skipped once finished, so a trap death in this frame prevents the wall test from
        // replacing the killer.
        if (!isFinished()) {
            // Check collisions with walls
            outerloop:
            for (int i = regStart; i <= regEnd; i++) {
                Array<WallPair> arr = regionWalls.get(i);
                Iterator<WallPair> wpItr = arr.iterator();
                while (wpItr.hasNext()) {
                    WallPair wp = wpItr.next();

                    tmp2.set(wp.top.x, wp.top.y);
                    tmp3.set(wp.top.x2, wp.top.y2);
                    // libGDX expects the squared radius here; the test is against the top wall's
                    // single edge from (x, y) to (x2, y2).
                    if (Intersector.intersectSegmentCircle(tmp2, tmp3, tmp1, tmpCircle1.radius * tmpCircle1.radius)) {
                        playerDead = true;
                        playerKilledBy = wp.top;
                        break outerloop;
                    }

                    tmp2.set(wp.bottom.x, wp.bottom.y);
                    tmp3.set(wp.bottom.x2, wp.bottom.y2);
                    if (Intersector.intersectSegmentCircle(tmp2, tmp3, tmp1, tmpCircle1.radius * tmpCircle1.radius)) {
                        playerDead = true;
                        playerKilledBy = wp.bottom;
                        break outerloop;
                    }

                    // if player bounds inside walls
                    float[] vertices = wp.top.getPolygon().getVertices();
                    // Catches a circle centre already inside a wall polygon, where the edge test
                    // alone can miss.
                    if (Intersector.isPointInPolygon(vertices, 0, vertices.length, tmp1.x, tmp1.y)) {
                        playerDead = true;
                        playerKilledBy = wp.top;
                        break outerloop;
                    }

                    vertices = wp.bottom.getPolygon().getVertices();
                    if (Intersector.isPointInPolygon(vertices, 0, vertices.length, tmp1.x, tmp1.y)) {
                        playerDead = true;
                        playerKilledBy = wp.bottom;
                        break outerloop;
                    }
                }
            }
        }

        if (playerDead) {
            // Called on every frame while the player is dead, not only on the frame of death.
            player.playerCollided();
        }
    }

    public void draw(SpriteBatch batch) {
        // Stretched 5 units past each viewport edge so no border shows.
        batch.draw(Assets.gradient_bg, -5, -5,
                ElverixGame.viewport.getWorldWidth() + 10, ElverixGame.viewport.getWorldHeight() + 10);

        if (envRegions != null && envRegions.size > 0) {
            float x = 0;
            // Three tiles laid left to right, each overlapping the last by 1 unit; tile i uses
            // region i modulo the number of regions.
            for (int i = 0; i < 3; i++) {
                TextureRegion region = envRegions.get(i % envRegions.size);
                batch.draw(region, x, 0, bgWidth, bgHeight);
                x += bgWidth - 1;
            }
        }

        // Same region window as update, but it is computed from moveX only until the end is
        // reached, and it leaves reachedEnd unchanged.
        int regionStart = regionWalls.size - 1, regionEnd = regionStart;
        if (!reachedEnd) {
            regionStart = (int) (-moveX / regionWidth);
            if (regionStart < regionWalls.size - 1)
                regionEnd = regionStart + 1;
            else regionEnd = regionStart;
            if (regionStart > 0) regionStart--;
            if (regionEnd >= regionWalls.size) {
                regionStart = regionWalls.size - 2;
                regionEnd = regionStart + 1;
            }
        }

        // top and bottom walls
        batch.end();
        sr.setProjectionMatrix(batch.getProjectionMatrix());
        sr.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = regionStart; i <= regionEnd; i++) {
            Array<WallPair> arr = regionWalls.get(i);
            Iterator<WallPair> itr = arr.iterator();
            while (itr.hasNext()) {
                WallPair wp = itr.next();
                wp.top.draw(sr);
                wp.bottom.draw(sr);
            }
        }
        sr.end();
        batch.begin();
        for (int i = regionStart; i <= regionEnd; i++) {
            Array<WallPair> arr = regionWalls.get(i);
            Iterator<WallPair> itr = arr.iterator();
            while (itr.hasNext()) {
                WallPair wp = itr.next();
                wp.top.draw(batch);
                wp.bottom.draw(batch);
            }
        }

        // Oils on the level
        Iterator itr = oils.iterator();
        while (itr.hasNext()) {
            Oil oil = (Oil) itr.next();
            oil.draw(batch);
        }

        // Gold on the level
        itr = golds.iterator();
        while (itr.hasNext()) {
            Gold gold = (Gold) itr.next();
            gold.draw(batch);
        }

        // traps on the level
        itr = traps.iterator();
        while (itr.hasNext()) {
            Trap trap = (Trap) itr.next();
            trap.draw(batch);
        }

        // Tints only the player; the reset to white afterwards keeps later draws untinted.
        if (PowerUp.Intangibility.active || justRevived) {
            batch.setColor(transparent);
        }
        player.draw(batch);
        batch.setColor(Color.WHITE);

        // Draw level progress
        float perc = -moveX / levelLength;
        // Progress marker along the bar. With levelLength 4800 and moveX -2400, perc is 0.5, so x
        // = 80 + 142 * 0.5 = 151.
        float x = 80 + (240 - 98) * perc;
        batch.draw(Assets.travelled_bar, 80, 290, 150, 16);
        batch.draw(Assets.travelled_node, x, 290, 16, 16);
    }

    /**
     * Outlines the entity bounds for inspection: entity bounds are stored in level coordinates and
     * shifted by the offsets to screen space, while the player's bounds are already in screen
     * space.
     */
    public void draw(ShapeRenderer sr) {
        Iterator itr = oils.iterator();
        Circle c;
        while (itr.hasNext()) {
            Oil oil = (Oil) itr.next();
            c = (Circle) oil.getBounds();
            sr.circle(c.x + moveX, c.y + moveY, c.radius);
        }

        itr = golds.iterator();
        while (itr.hasNext()) {
            Gold gold = (Gold) itr.next();
            c = (Circle) gold.getBounds();
            sr.circle(c.x + moveX, c.y + moveY, c.radius);
        }

        itr = traps.iterator();
        while (itr.hasNext()) {
            Trap trap = (Trap) itr.next();
            RectBound r = trap.getRectBounds();
            // Moved to screen space only for drawing, then moved back so the stored trap bounds
            // stay in level coordinates.
            r.translate(moveX, moveY);
            sr.polygon(r.getTransformedVertices());
            r.translate(-moveX, -moveY);
        }

        c = (Circle) player.getBounds();
        sr.circle(c.x, c.y, c.radius);
    }

    public void activatePowerUp(PowerUp powerUp) {
        // Ignored while another power-up is running; a stored but inactive one is replaced.
        if (activePowerUp != null && activePowerUp.active) return;
        powerUp.active = true;
        activePowerUp = powerUp;
    }

    public void deactivatePowerUp() {
        if (activePowerUp != null) {
            activePowerUp.active = false;
            activePowerUp = null;
        }
    }

    /**
     * Restores the latest snapshot and its draw angle; returns false when the history is empty.
     */
    public boolean stepBackwards() {
        boolean stepped = true;
        if (worldMoves.size > 0) {
            float[] pos = worldMoves.pop();
            moveX = pos[0];
            moveY = pos[1];
            player.setDrawAngle(pos[2]);
        } else stepped = false;
        return stepped;
    }

    public void revivePlayer() {
        // Does nothing without history. Otherwise it resets the player and the killer entity,
        // rewinds up to ten snapshots (about twenty frames), and grants one second without trap or
        // wall checks.
        if (worldMoves.size > 0) {
            player.reset();
            playerDead = false;
            if (playerKilledBy != null) {
                playerKilledBy.reset();
                playerKilledBy = null;
            }

            // Step back 10 moves
            for (int i = 0; i < 10; i++) {
                stepBackwards();
            }
            justRevived = true;
            revivedTime = 1;
        }
    }

    public void newLevel(int levelNumber) {
        // Environments cycle every four levels; levels 1 and 5 both map to index 0.
        int index = (levelNumber - 1) % environments.length;
        if (currEnvIndex != index) {
            currEnvIndex = index;
            assetManager.clear();
            String bgPack = "environments/" + environments[currEnvIndex] + "/assets-pack.atlas";
            assetManager.load(bgPack, TextureAtlas.class);
            // Blocks until the atlas has finished loading.
            while (!assetManager.update()) {
            }
            TextureAtlas areaPack = assetManager.get(bgPack, TextureAtlas.class);
            envRegions = areaPack.findRegions("background");
        }

        // From here the doubled number drives speed, Level generation and placement. For example,
        // level 3 becomes 6, so speed = 300 + ln(6) * 10 ≈ 317.9.
        levelNumber = levelNumber * 2;
        playerKilledBy = null;
        regionWalls.clear();
        worldMoves.clear();
        speed = 300 + MathUtils.log(MathUtils.E, levelNumber) * 10;
        level.newLevel(levelNumber);
        // Length in level units is the x of the last vector from Level; it is used for the
        // progress bar.
        levelLength = (int) (level.getVectors().peek().x);

        Array<WallPair> walls = level.getWalls();
        int[] mersArr = level.mersenneArr;

        // OIL
        // 3 oils in the beginning
        int numOil = 3;
        // For example, n = 6 gives log2(6) + 1 ≈ 3.58, which is cast to 3 and doubled to 6 gold,
        // while n = 16 gives 10. Traps are twice the gold count before the reduction below.
        int numGold = (int) Math.max(MathUtils.log(2, levelNumber) + 1, 3) * 2;
        int numTraps = numGold * 2;
        // Reduced by the value Settings holds at GOLD_INDEX for the current level.
        numGold -= Settings.getCurrentLevelData()[Settings.GOLD_INDEX];

        // traps/gold not added for first wall in level (at 0,0)
        oils = new Array<Oil>(numOil);
        golds = new Array<Gold>(numGold);
        traps = new Array<Trap>(numTraps);

        float x, y, angle;
        int m;
        for (int i = 0; i < numGold; i++) {
            // Starting index into mersArr, derived from the item index and the level number;
            // Math.abs and the modulo keep it in range.
            m = Math.abs(mersArr.length - (i + 4) * levelNumber * (i + 2)) % mersArr.length;
            while (true) {
                // Picks a wall index from 1 to size-2, skipping the first and last pairs. For
                // example, -17 with 12 walls gives 17 % 10 + 1 = 8.
                int j = Math.abs(mersArr[m]) % (walls.size - 2) + 1;
                WallPair wp = walls.get(j);
                Wall w = wp.bottom;
                angle = w.getAngleDeg();

                // A negative value, or one with all bits of 0x1022 set, moves the item to the top
                // wall and turns it 180 degrees.
                if (mersArr[m] < 0 || (mersArr[m] & 0x1022) == 0x1022) {
                    w = wp.top;
                    angle = w.getAngleDeg() - 180;
                }

                // Distance along the wall is limited to width-64, plus a 32 offset, so the item
                // stays off the wall's start. Because m advances, each retry reads new values
                // until the spot touches no placed entity.
                float dist = Math.abs(mersArr[++m % mersArr.length] % (w.width - 64));
                x = w.x + MathUtils.cosDeg(w.getAngleDeg()) * dist;
                x += MathUtils.cosDeg(w.getAngleDeg()) * 32;
                y = w.y + MathUtils.sinDeg(w.getAngleDeg()) * dist;
                y += MathUtils.sinDeg(w.getAngleDeg()) * 32;
                tmpCircle1.set(x, y, Entity.EntityType.GOLD.width);
                j = (j + 1) % walls.size;
                if (getEntityTouching(tmpCircle1) == null)
                    break;
            }
            golds.add(new Gold(x, y, angle));
        }

        // Oil goes only on bottom walls, using its own seed formula.
        for (int i = 0; i < numOil; i++) {
            m = Math.abs((i + 4) * (i + 5) * levelNumber + 5) % mersArr.length;
            while (true) {
                int j = Math.abs(mersArr[m]) % (walls.size - 2) + 1;
                Wall w = walls.get(j).bottom;
                angle = w.getAngleDeg();

                float dist = Math.abs(mersArr[++m % mersArr.length] % (w.width - 64));
                x = w.x + MathUtils.cosDeg(w.getAngleDeg()) * dist;
                x += MathUtils.cosDeg(w.getAngleDeg()) * 32;
                y = w.y + MathUtils.sinDeg(w.getAngleDeg()) * dist;
                y += MathUtils.sinDeg(w.getAngleDeg()) * 32;
                tmpCircle1.set(x, y, Entity.EntityType.OIL.width);
                j = (j + 3) % walls.size;
                if (getEntityTouching(tmpCircle1) == null)
                    break;
            }
            oils.add(new Oil(x, y, angle));
        }

        boolean down;
        for (int i = 0; i < numTraps; i++) {
            // Trap seed mixes in cos(i); traps use a 48 offset and a width-96 limit. down records
            // that the trap hangs from a top wall.
            m = (int) Math.abs((i + levelNumber + 100) * ((i + 2) * levelNumber) * MathUtils.cos(i)) % mersArr.length;
            down = false;
            while (true) {
                int j = Math.abs(mersArr[m]) % (walls.size - 2) + 1;
                Wall w = walls.get(j).bottom;
                angle = w.getAngleDeg();

                if (mersArr[m] < 0 || (mersArr[m] & 0x1022) == 0x1022) {
                    w = walls.get(j).top;
                    angle = w.getAngleDeg() - 180;
                    down = true;
                }

                float dist = Math.abs(mersArr[++m % mersArr.length] % (w.width - 96));
                x = w.x + MathUtils.cosDeg(w.getAngleDeg()) * dist;
                x += MathUtils.cosDeg(w.getAngleDeg()) * 48;
                y = w.y + MathUtils.sinDeg(w.getAngleDeg()) * dist;
                y += MathUtils.sinDeg(w.getAngleDeg()) * 48;
                tmpCircle1.set(x, y, Entity.EntityType.TRAP.width);
                j = (j + 2) % walls.size;
                if (getEntityTouching(tmpCircle1) == null)
                    break;
            }
            traps.add(new Trap(x, y, angle, down));
        }

        for (WallPair wp : walls) {
            // Bucketed by the leftmost x; for example x = 1000 lands in region 2, and a new bucket
            // is appended when the index reaches the current count.
            int region = (int) (Math.min(wp.top.x, wp.bottom.x) / regionWidth);
            if (region >= regionWalls.size) {
                Array<WallPair> arr = new Array<WallPair>(8);
                regionWalls.add(arr);
            }
            Array<WallPair> arr = regionWalls.get(region);
            arr.add(wp);
        }
    }

    /**
     * Restores the same layout for a replay: entities reset, offsets and history cleared, counts
     * zeroed, and any running power-up cancelled with its elapsed time cleared.
     */
    public void resetLevel() {
        // Reset Traps
        Iterator itr;
        if (traps != null) {
            itr = traps.iterator();
            while (itr.hasNext())
                ((Trap) itr.next()).reset();
        }

        // Gold on the level
        if (golds != null) {
            itr = golds.iterator();
            while (itr.hasNext())
                ((Gold) itr.next()).reset();
        }

        // Oils on the level
        if (oils != null) {
            itr = oils.iterator();
            while (itr.hasNext())
                ((Oil) itr.next()).reset();
        }

        moveX = moveY = 0;
        prevMoveX = prevMoveY = 0;

        player.reset();
        worldMoves.clear();
        goldCollected.set(0);
        oilsCollected.set(0);

        reachedEnd = false;
        playerDead = false;
        playerKilledBy = null;

        if (isPowerUpRunning()) {
            activePowerUp.active = false;
            activePowerUp.elapsed = 0;
            activePowerUp = null;
        }
    }

    /**
     * Returns the first hit in the order traps, gold, oil, or null. The circle must be in level
     * coordinates; newLevel uses this to avoid stacking placements.
     */
    public Entity getEntityTouching(Circle circle) {
        Iterator itr = traps.iterator();
        while (itr.hasNext()) {
            Trap e = (Trap) itr.next();
            if (e.getRectBounds().overlaps(circle)) {
                return e;
            }
        }
        itr = golds.iterator();
        while (itr.hasNext()) {
            Entity e = (Gold) itr.next();
            if (((Circle)e.getBounds()).overlaps(circle)) {
                return e;
            }
        }
        itr = oils.iterator();
        while (itr.hasNext()) {
            Entity e = (Oil) itr.next();
            if (((Circle)e.getBounds()).overlaps(circle)) {
                return e;
            }
        }
        return null;
    }

    public PowerUp getActivePowerUp() {
        return activePowerUp;
    }

    public boolean isPowerUpRunning() {
        // True only when a power-up is stored and still marked active.
        return activePowerUp != null && activePowerUp.active;
    }

    public boolean isFinished() {
        // Finished either by reaching the last region or by dying.
        return reachedEnd || playerDead;
    }

    public boolean isPlayerDead() {
        return playerDead;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }

    public float getDelta() {
        return this.delta;
    }

    public Player getPlayer() {
        return player;
    }

    public int getNumOilCollected() {
        return oilsCollected.getNumber();
    }

    public int getMaxOil() {
        // Total oil placed in the level, which is always three after newLevel.
        return this.oils.size;
    }

    public int getNumGoldCollected() {
        return goldCollected.getNumber();
    }

    /**
     * Static so other code can shift the vertical offset; updating prevMoveY first keeps the draw
     * angle measured from the right point.
     */
    public static void addMoveY(float dY) {
        World.prevMoveY = World.moveY;
        World.moveY += dY;
    }

    /**
     * Frees the shape renderer and the asset manager, which owns the loaded environment atlas.
     */
    public void dispose() {
        sr.dispose();
        assetManager.dispose();
    }
}
