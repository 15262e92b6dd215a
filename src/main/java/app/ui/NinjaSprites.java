/*
 * Holds left- and right-facing drawable ids for six animation slots, plus a current spriteIndex.
 */
package app.ui;

import com.selrazo.navbarninjas.R;

import java.util.Random;

public final class NinjaSprites
{
    /**
     * Indexed by the slot numbers listed above setupSprites; the left and right arrays share the
     * same indexes.
     */
    public final int[] leftSprites = new int[6];
    public final int[] rightSprites = new int[6];
    public int spriteIndex = 0;
    public final Random random = new Random();

    // Slots: 0 walk, 1 run, 2 idle, 3 attack, 4 crawl, 5 walk with weapon
    public void setupSprites(final int ninjaType)
    {
        // Only ninja type 1 is filled in. For any other type, both arrays keep their default of 0
        // in every slot, and 0 is not a drawable id.
        if (ninjaType == 1)
        {
            leftSprites[2] = R.drawable.idle;
            rightSprites[2] = R.drawable.idle2;

            leftSprites[0] = R.drawable.walk_l;
            rightSprites[0] = R.drawable.walk_r;

            leftSprites[5] = R.drawable.walk_weapon_l;
            rightSprites[5] = R.drawable.walk_weapon_r;

            leftSprites[1] = R.drawable.run_l;
            rightSprites[1] = R.drawable.run_r;

            leftSprites[3] = R.drawable.attack;
            rightSprites[3] = R.drawable.attack_sword;

            leftSprites[4] = R.drawable.crawl_l;
            rightSprites[4] = R.drawable.crawl_r;
        }
    }
}
