/*
 * Shows a configured item floating over an opening point. It spawns an invisible armor stand
 * without gravity that wears the item, then on each tick moves it up and down along an eased wave,
 * turns its head and sprays particles from a ring of dots around it. The constructor reads the
 * JSON parameters and builds the two smoothing sequences, the stand and the ring. tick() advances
 * that shared state and also keeps the point's block set to a barrier. remove() despawns the stand
 * and calls build(false) on the block.
 */
package me.tallalia.tccr.effector.floating;

import external.com.cryptomorin.xseries.XMaterial;

import me.tallalia.tccr.manager.component.categories.EffectorComponent;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.utils.Ring;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.utils.v6.json.JsonWrapper;
import me.tallalia.utils.v6.mc.FuckingUtils;
import me.tallalia.utils.v6.mc.Particles;
import me.tallalia.utils.v6.mc.items.ItemWrapper;
import me.tallalia.utils.v6.smoothmath.SmoothMath;
import me.tallalia.utils.v6.smoothmath.SmoothMethod;
import me.tallalia.utils.v6.smoothmath.SmoothSelection;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;

public class FloatingAnimation extends EffectorComponent.SeparatedEffectorAnimation {

    /**
     * Default values; parameters.createObject fills this object from the point's JSON.
     */
    static class Parameters {

        String particle = "CLOUD";
        String item = "HEAD --from ExamplePlayer";
        boolean small = false;

        double rotationMaxSpeed = 0.16, rotationMinSpeed = 0.04;
        int rotationSpeedPrecision = 100;
        int rotationInterrupt = 0;
        int animationInterrupt = 2;
        double y = 0.0;

        double waveMax = 0.2, waveMin = -0.2;
        int wavePrecision = 80;
        double ringRadius = 0.66;

        int particleAmount = 2;
        boolean invert = true;
        float particleSpeed = 0.06f;

    }

    private final Parameters animationParameters;

    private final Particles particle;

    private final Location anchor;
    private final SmoothMath rotation;
    private final SmoothMath wave;

    private final ArmorStand floatingEntity;

    private final Ring ring;

    public FloatingAnimation(EffectorComponent mother, AbstractOpeningPoint point, JsonWrapper parameters) {
        super(mother, point, parameters);

        point.registerParametersFromJsonClass(Parameters.class, "floateff");
        this.animationParameters = parameters.createObject(new Parameters(), Parameters.class);

        this.particle = Particles.valueOf(animationParameters.particle);
        final ItemWrapper floating = ItemWrapper.assemble(animationParameters.item);

        // Rotation uses the SPEED selection of an in-out curve remapped to 0.04..0.16 by default,
        // so each step eases between those head-turn increments and repeats through auto-reset.
        this.rotation = SmoothMethod.IN_OUT.get(animationParameters.rotationSpeedPrecision, 50)
                .select(SmoothSelection.SPEED)
                .remap(animationParameters.rotationMinSpeed, animationParameters.rotationMaxSpeed)
                .setAutoReset(true);

        // Worked example with y = 0: the center is the block's middle (+0.5 on each axis), the
        // anchor is 1.25 below the block's base and the ring sits 1.55 above the anchor, so 0.3
        // above the base.
        Location center = point.getLocation().clone().add(.5, .5 + animationParameters.y, .5);
        this.anchor = center.clone().add(0, -1.75, 0);
        // The second argument is the wave's total span, |min| + |max|, which is 0.4 with the
        // defaults.
        this.wave = SmoothMethod.SINE_WAVE.get(animationParameters.wavePrecision, Math.abs(animationParameters.waveMin) + Math.abs(animationParameters.waveMax)).select(SmoothSelection.SPEED).remap(animationParameters.waveMin, animationParameters.waveMax).setAutoReset(true);

        this.floatingEntity = point.getLocation().getWorld().spawn(anchor, ArmorStand.class);
        floatingEntity.setGravity(false);
        floatingEntity.setArms(false);
        floatingEntity.setBasePlate(false);
        floatingEntity.setVisible(false);
        floatingEntity.setCustomNameVisible(false);
        floatingEntity.setHelmet(floating);
        // A random starting yaw keeps several floating items from turning in step.
        floatingEntity.setHeadPose(floatingEntity.getHeadPose().add(0, FuckingUtils.randomInt(10), 0));
        floatingEntity.setSmall(animationParameters.small);

        this.ring = new Ring().setDots(32).setRadius(animationParameters.ringRadius).setLocation(anchor.clone().add(0, 1.55, 0));
    }

    /**
     * Both counters start at 1, so the first tick only counts down. After firing, a counter resets
     * to its configured value: an interrupt of 2 fires on ticks 2, 5, 8 and so on, and 0 fires on
     * every tick after the first.
     */
    int rotationInterrupt = 1;
    int animationInterrupt = 1;

    public void tick() {
        // The block is checked again on every tick, so anything that replaces the barrier is
        // undone on the next tick.
        if (!getPoint().getBlock().isBlockMaterialMatchesWith(XMaterial.BARRIER)) {
            getPoint().getBlock().replace(XMaterial.BARRIER);
        }

        double waveOffset = wave.next();
        // The stand and the ring get the same offset, so the particles stay level with the item as
        // it bobs.
        floatingEntity.teleport(anchor.clone().add(0, waveOffset, 0));
        ring.setLocation(anchor.clone().add(0, 1.55 + waveOffset, 0));
        if (rotationInterrupt <= 0) {
            rotationInterrupt = animationParameters.rotationInterrupt;
            floatingEntity.setHeadPose(floatingEntity.getHeadPose().add(0, rotation.next(), 0));
        } else {
            rotationInterrupt--;
        }
        if (animationInterrupt <= 0) {
            animationInterrupt = animationParameters.animationInterrupt;

            for (int p = 0; p < animationParameters.particleAmount; p++) {
                int i = FuckingUtils.randomInt(32);
                // Each particle starts at a random ring dot and uses the offset between that dot
                // and the anchor at the current wave height; the invert flag is passed through to
                // that calculation.
                particle.display(
                        Utils.getOffsetVector(ring.getRing().get(i), anchor.clone().add(0, waveOffset, 0), animationParameters.invert),
                        animationParameters.particleSpeed,
                        ring.getRing().get(i),
                        64
                );
            }

        } else {
            animationInterrupt--;
        }

    }

    @Override
    public void remove(boolean instant) {
        super.remove(true);
        floatingEntity.remove();
        getPoint().getBlock().build(false);
    }

}
