package me.tallalia.tccr.manager.sessions;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.component.TreasureComponent;
import me.tallalia.tccr.manager.component.categories.AnimatorComponent;
import me.tallalia.tccr.manager.messages.Message;
import me.tallalia.tccr.manager.messages.MessageList;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.AbstractUnit;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.tccr.manager.units.KeyUnit;
import me.tallalia.tccr.manager.units.SafeUnit;
import me.tallalia.tccr.service.TreasureService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Opens boxes (through {@link Opener}) and keeps the processors of the running sessions. Manager id 6;
 * a reload ends every session.
 */
public class SessionManager extends AbstractManager implements Listener {

	/**
	 * Copy-on-write: iterating takes a snapshot, so sessions may end (and leave the list) meanwhile.
	 */
	private final List<SessionProcessor> processors = new CopyOnWriteArrayList<>();

	public SessionManager() {
		// Receives PlayerQuitEvent for onQuit.
		TCCR.registerListener(this);
	}

	@Override
	public String getNameOfTheManager() {
		return "SessionManager";
	}

	@Override
	public boolean reload() {
		// Each terminate removes its processor from the list; the copy-on-write iteration is not
		// disturbed.
		terminateAllProcessors();
		return true;
	}

	public Opener newOpener(AbstractUser user, SafeUnit box, SafeUnit key, AbstractOpeningPoint point) {
		return new Opener(user, box, key, point);
	}

	public Collection<SessionProcessor> getProcessors() {
		// A read-only view of the live list, not a copy.
		return Collections.unmodifiableList(processors);
	}

	public void terminateAllProcessors() {
		// getSession() is set here: a processor is added only by start(), after the session
		// constructor attached it.
		processors.forEach(processor -> processor.getSession().terminate());
	}

	/**
	 * Ends the sessions created by the animator component.
	 */
	public void terminateAllProcessors(TreasureComponent owner) {
		processors.stream().filter(processor -> processor.getComponent() == owner)
				.forEach(processor -> processor.getSession().terminate());
	}

	void add(SessionProcessor processor) {
		processors.add(processor);
	}

	void remove(SessionProcessor processor) {
		processors.remove(processor);
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		processors.stream()
				.filter(processor -> processor.getSession().getParameters().terminateOnQuit && processor.isOpener(event.getPlayer()))
				.forEach(processor -> processor.getSession().terminate());
	}

	/**
	 * Opens a box for a user, at a point or (point null) where the user stands.
	 */
	public class Opener {
		private final AbstractUser user;
		private final SafeUnit box;
		private final SafeUnit key;
		private final AbstractOpeningPoint point;

		private Opener(AbstractUser user, SafeUnit box, SafeUnit key, AbstractOpeningPoint point) {
			this.user = user;
			this.box = box;
			this.key = key;
			this.point = point;
		}

		/**
		 * Checks and opens: refused while operations are locked, when the point is not WAITING,
		 * when the user has none of the box (or of the given key), when the box's animator is
		 * unknown, and when the animator requires an opening point and there is none. Otherwise
		 * the box (and key) are taken, the point turns BUSY and the animator creates the session,
		 * which begins itself; an animator refusing (SessionException, NullPointerException) gives
		 * everything back.
		 *
		 * @return true when the session was created
		 */
		public boolean auto() {
			// Every check comes before anything is taken, so a refusal leaves the user and point
			// unchanged.
			if (TreasureService.isOperationsLocked()) return false;
			if (point != null && point.getStatus() != OpeningPointStatus.WAITING) return false;
			if (box == null || !box.isValid()) return false;
			if (user.getAmount(box) <= 0) return false;
			// A key was given but the user has none of it.
			if (key != null && user.getAmount(key) <= 0) return false;

			BoxUnit boxUnit = box.get().getAsBox();
			AnimatorComponent animator = TCCR.getComponentManager().getAnimator(boxUnit.getAnimator());
			if (animator == null) return false;
			// Only this refusal tells the user why.
			if (animator.booleans().unwrap("requiresOpeningPoint", false) && point == null) {
				new Message(user, MessageList.ERRORS_NOPOINT).send();
				return false;
			}

			AbstractUnit keyUnit = key == null ? null : key.get();

			// Taken before the animator runs; given back below if it refuses or fails.
			user.addAmount(box, -1);
			if (key != null) user.addAmount(key, -1);
			// BUSY makes other openers at this point fail the WAITING check until terminate() sets
			// it back.
			if (point != null) point.setStatus(OpeningPointStatus.BUSY);

			SessionProcessor processor = new SessionProcessor(SessionManager.this, animator, box, key);
			try {
				// A key that is not a KeyUnit is passed as null, yet it was still taken.
				animator.createAnimator(processor, user, boxUnit, keyUnit instanceof KeyUnit ? (KeyUnit) keyUnit : null, point);
				return true;
			} catch (RuntimeException e) {
				// SessionException and NullPointerException are an animator's refusal, not a failure
				if (!(e instanceof SessionException || e instanceof NullPointerException)) {
					TreasureLauncher.get().getLogger().log(Level.WARNING, "Animator " + boxUnit.getAnimator() + " failed to open " + boxUnit.getName() + " for " + user.getName() + ".", e);
				}
				// The processor may have been started already; stop() cancels its tasks and
				// removes it from the list, and does nothing for parts not started.
				processor.stop();
				processor.giveBack(user);
				if (point != null) point.setStatus(OpeningPointStatus.WAITING);
				return false;
			}
		}
	}

}
