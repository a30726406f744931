/*
 * Runs one player's holographic selection wheel at an opening point and shows that player a base
 * hologram built from the point's configured lines. Each tick it may step the wheel's rotation,
 * then switches the wheel on or off, either by the player's distance or by click requests that the
 * constructor's event listener leaves in userAction. While the wheel is on, it rebuilds the
 * elements whenever the user's content spot changes. The elements come from the point's available
 * units, or a single "empty" element, or the user's own boxes, and clicking one starts an opener
 * session. After the parent's tick it sends guidance titles and particles, and terminate removes
 * the wheel and deletes the base hologram.
 */
package me.tallalia.tccr.manager.points.hologram;

import external.com.cryptomorin.xseries.messages.Titles;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.hologram.TCCRHologram;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.AbstractUnit;
import me.tallalia.tccr.manager.units.SafeUnit;
import me.tallalia.tccr.manager.units.UnitType;
import me.tallalia.tccr.service.TreasureService;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.tccr.utils.g.AParticle;
import me.tallalia.tccr.utils.ihw.InteractiveHolographicWheel;
import me.tallalia.tccr.utils.ihw.InteractiveWheelElement;
import me.tallalia.utils.v6.mc.FuckingUtils;
import me.tallalia.utils.v6.mc.items.ItemWrapper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SingleHolographicSelector extends InteractiveHolographicWheel {
    private final HolographicSelectorHologram hologram;
    private final AbstractUser user;
    private final TCCRHologram baseHologram;
    private final AParticle reaction;

    /**
     * Whether the wheel is on. Turning it on adds the player to the point's selector and sets the
     * user's point; turning it off reverses both.
     */
    private boolean activated = false;
    /**
     * Content spot the current elements were built for. It is reset to this initial value when the
     * wheel turns off, so the next activation compares it against the user's spot again.
     */
    private String spot = "qwerty";
    /**
     * Ticks left before the next rotation step. Because the step happens at zero and then reloads
     * rotationPeriod, a period of 2 rotates on every third tick.
     */
    private int rotationInterrupt = 0;
    /**
     * Last element a guidance title was sent for. It keeps the title from being resent while the
     * same element stays guided.
     */
    private InteractiveWheelElement currentGuidance = null;
    /**
     * Pending click request: 0 none, 1 turn on, 2 turn off. The event listener writes it and tick
     * consumes it and resets it to 0.
     */
    private int userAction = 0;

    public SingleHolographicSelector(HolographicSelectorHologram hologram, Player player) {
        this.hologram = hologram;
        setPlayer(player);
        setWheelSize(hologram.parameters.wheelSize);
        // The 0.5 offsets put the wheel at the centre of the point's block.
        setLocation(hologram.getPoint().getLocation().clone().add(0.5, 0.5, 0.5));
        setMidPoint(hologram.parameters.wheelMid);
        setRadius(hologram.parameters.wheelRadius);
        setVerticalTracking(hologram.parameters.verticalTracking);
        setHorizontalTracking(hologram.parameters.horizontalTracking);
        setInteractiveRadius(hologram.parameters.interactiveRadius);
        setSpacing(this.hologram.parameters.wheelSpacing);
        reaction = new AParticle(hologram.parameters.interactiveParticle);
        user = TCCR.getStorage().getUser(player);
        // The base hologram starts at the configured resting height above the point and only moves
        // to the active height while the wheel is on.
        baseHologram = TCCR.getHologramManager().create(hologram.getPoint().getLocation().clone().add(0.5, hologram.getPoint().getPointConfiguration().hologramHeight, 0.5));
        // Hidden by default and hidden from every online player, then shown only to the wheel's
        // owner.
        baseHologram.setVisibleByDefault(false);
        Bukkit.getOnlinePlayers().forEach(baseHologram::hideTo);
        baseHologram.showTo(player);
        // Lines starting with "t:" become colored text and lines starting with "i:" become items;
        // any other line is skipped.
        hologram.getPoint().getPointConfiguration().hologramLines.forEach(s -> {
            if (s.startsWith("t:")) {
                baseHologram.appendTextLine(FuckingUtils.replaceColors(s.substring(2)));
            } else if (s.startsWith("i:")) {
                baseHologram.appendItemLine(ItemWrapper.assemble(s.substring(2)));
            }
        });
        TreasureEvent.OPENING_POINT_CLICK.attach(this, args -> {
            // Only events with fewer than three arguments toggle the wheel, so the three-argument
            // event fired by an element click never reaches it. The event must also be for this
            // point and player, with userActivation enabled.
            if (args.length < 3 && hologram.getPoint() == args[0] && args[1] == player && hologram.parameters.userActivation) {
                userAction = activated ? 2 : 1;
            }
            return false;
        });
    }

    @Override
    public void tick() {
        if(hologram.parameters.rotation){
            if (rotationInterrupt <= 0) {
                rotation = Utils.rotation(rotation + hologram.parameters.rotationStep, wheelSize);
                rotationInterrupt = hologram.parameters.rotationPeriod;
            } else {
                rotationInterrupt--;
            }
        }
        // Distance from the player to the wheel; it drives activation only when userActivation is
        // off.
        double distToPForSelector = player.getLocation().distance(wheel.getLocation());
        // && binds tighter than ||, so a click request (1) turns the wheel on regardless of
        // distance. Otherwise it turns on within activationDistance and off beyond
        // deactivationDistance, so with 3 and 5 a player standing at 4 stays in whichever state
        // they were in.
        if (userAction == 1 || !hologram.parameters.userActivation && distToPForSelector <= hologram.parameters.activationDistance && !activated) {
            userAction = 0;
            activated = true;
            hologram.getPoint().getSelector().players.add(player);
            user.setPoint(hologram.getPoint());
            baseHologram.teleport(hologram.getPoint().getLocation().clone().add(0.5, hologram.parameters.activeBaseHologramHeight, 0.5));
            // The same move to the active height is applied again 4 ticks later.
            Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> baseHologram.teleport(hologram.getPoint().getLocation().clone().add(0.5, hologram.parameters.activeBaseHologramHeight, 0.5)), 4L);
        } else if (userAction == 2 || !hologram.parameters.userActivation && distToPForSelector > hologram.parameters.deactivationDistance && activated) {
            userAction = 0;
            activated = false;
            // Resetting spot together with clearing the elements makes the next activation rebuild
            // the wheel from scratch.
            spot = "qwerty";
            despawn();
            elements.clear();
            hologram.getPoint().getSelector().removePlayer(player);
            baseHologram.teleport(hologram.getPoint().getLocation().clone().add(0.5, hologram.getPoint().getPointConfiguration().hologramHeight, 0.5));
            Bukkit.getScheduler().runTaskLater(TreasureLauncher.get(), () -> {
                // terminate may delete the hologram within the 4-tick delay, so the delayed task
                // checks that first. It then re-applies the resting position and the owner-only
                // visibility.
                if (baseHologram != null && !baseHologram.isDeleted()) {
                    baseHologram.teleport(hologram.getPoint().getLocation().clone().add(0.5, hologram.getPoint().getPointConfiguration().hologramHeight, 0.5));
                    Bukkit.getOnlinePlayers().forEach(baseHologram::hideTo);
                    baseHologram.showTo(player);
                }
            }, 4);
        }
        if (activated) {
            // Elements are rebuilt only when the user's content spot differs from the one they
            // were built for.
            if (!spot.equals(user.getContentSpot())) {
                spot = user.getContentSpot();
                despawn();
                elements.clear();
                // The point's available units take priority; only when there are none are the
                // user's own boxes used, or a single empty element if the user has no boxes.
                if(!hologram.getPoint().getAvailable().isEmpty()){
                    hologram.getPoint().getAvailable().stream().map(SafeUnit::get).map(AbstractUnit::getAsBox).forEach(box -> this.addElement(new InteractiveWheelElement() {
                        @Override
                        protected List<Object> content() {
                            // The amount is read on each content() call, so the text and item
                            // follow the user's current count.
                            final int amount = user.getAmount(box.safe());
                            // Each "item" template line gets %commonName%, %amount% and
                            // %coloredName% filled in. "i:%item%" gives the box item, or its empty
                            // item when the amount is 0; any other "i:" line is assembled as
                            // written.
                            return hologram.configuration.getStringList("item").stream().map(s -> {
                                if (s.startsWith("t:")) {
                                    return FuckingUtils.replaceColors(s.substring(2).replace("%commonName%", box.getCommonName()).replace("%amount%", String.valueOf(amount)).replace("%coloredName%", box.getColoredName()));
                                } else if (s.startsWith("i:")) {
                                    s = s.substring(2);
                                    if (s.equals("%item%")) {
                                        return amount > 0 ? box.getItem() : box.getEmptyItem();
                                    } else {
                                        return ItemWrapper.assemble(s);
                                    }
                                }
                                // Lines with neither prefix become null and the filter below
                                // removes them.
                                return null;
                            }).filter(Objects::nonNull).collect(Collectors.toList());
                        }

                        @Override
                        protected void click() {
                            // Clicks do nothing while operations are locked, or when the point has
                            // no selector.
                            if (!TreasureService.isOperationsLocked()) {
                                if (hologram.getPoint().getSelector() == null) {
                                    return;
                                }
                                // Firing the click event with a third argument lets other
                                // listeners cancel the opening, and this wheel's own listener
                                // ignores it.
                                if (TreasureEvent.OPENING_POINT_CLICK.execute(hologram.getPoint(), player, true).isCancelled()) {
                                    return;
                                }
                                // Any failure while starting the opener is printed and swallowed,
                                // so the wheel's tick keeps running.
                                try {
                                    user.setPoint(hologram.getPoint());
                                    TCCR.getSessionManager().newOpener(user, box.safe(), null, user.getPoint()).auto();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                    }));
                } else if(user.getUnits(UnitType.BOX).isEmpty()){
                    this.addElement(new InteractiveWheelElement() {
                        @Override
                        protected List<Object> content() {
                            return hologram.configuration.getStringList("empty").stream().map(s -> {
                                if (s.startsWith("t:")) {
                                    return FuckingUtils.replaceColors(s.substring(2));
                                } else if (s.startsWith("i:")) {
                                    return ItemWrapper.assemble(s.substring(2));
                                }
                                return null;
                            }).filter(Objects::nonNull).collect(Collectors.toList());
                        }

                        @Override
                        protected void click() {
                        }
                    });
                } else {
                    // Same element as for available units, but built from the user's own box
                    // units.
                    user.getUnits(UnitType.BOX).stream().map(SafeUnit::get).map(AbstractUnit::getAsBox).forEach(box -> this.addElement(new InteractiveWheelElement() {
                        @Override
                        protected List<Object> content() {
                            final int amount = user.getAmount(box.safe());
                            return hologram.configuration.getStringList("item").stream().map(s -> {
                                if (s.startsWith("t:")) {
                                    return FuckingUtils.replaceColors(s.substring(2).replace("%commonName%", box.getCommonName()).replace("%amount%", String.valueOf(amount)).replace("%coloredName%", box.getColoredName()));
                                } else if (s.startsWith("i:")) {
                                    s = s.substring(2);
                                    if (s.equals("%item%")) {
                                        return amount > 0 ? box.getItem() : box.getEmptyItem();
                                    } else {
                                        return ItemWrapper.assemble(s);
                                    }
                                }
                                return null;
                            }).filter(Objects::nonNull).collect(Collectors.toList());
                        }

                        @Override
                        protected void click() {
                            if (!TreasureService.isOperationsLocked()) {
                                if (hologram.getPoint().getSelector() == null) {
                                    return;
                                }
                                if (TreasureEvent.OPENING_POINT_CLICK.execute(hologram.getPoint(), player, true).isCancelled()) {
                                    return;
                                }
                                try {
                                    user.setPoint(hologram.getPoint());
                                    TCCR.getSessionManager().newOpener(user, box.safe(), null, user.getPoint()).auto();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                    }));
                }
            }
            // The parent tick runs after any rebuild, so it always works on the current elements.
            super.tick();
            List<InteractiveWheelElement> guidance = getGuidance();
            if (guidance.isEmpty()) {
                // The title is cleared only once, when guidance stops, rather than on every tick
                // without guidance.
                if (currentGuidance != null) {
                    Titles.clearTitle(player);
                    currentGuidance = null;
                }
            } else {
                guidance.forEach(c -> {
                    // A title is sent only when the guided element differs from the last one
                    // titled, but the particle is shown at the element's cursor on every tick.
                    if (c != currentGuidance) {
                        currentGuidance = c;
                        Titles.sendTitle(player, hologram.configuration.getConfigurationSection("guidance"));
                    }
                    reaction.display(c.getGuidanceCursor(), 3, player);
                });
            }
        }
    }

    @Override
    public void terminate() {
        // Stops the wheel, removes its elements and deletes the base hologram; the delayed
        // teleport task checks isDeleted for this reason.
        super.terminate();
        despawn();
        baseHologram.delete();
    }
}
