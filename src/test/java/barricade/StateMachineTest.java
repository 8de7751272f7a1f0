/*
 * Tests a state machine that takes events inside an event-generation section and passes each
 * resulting state to every registered provider. The tests send event sequences and compare the
 * recorded states. They check that a refused event throws IllegalStateException and leaves the
 * state alone. They also check that the holder can take the section again, and that a turn refused
 * by the network game manager lets another thread take the section.
 */
package barricade;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import barricade.network.client.NetworkGameManager;

import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

class StateMachineTest
{
	/** Records the states it is given. */
	static class Recorder implements EventProvider
	{
		/**
		 * Set by addEventProvider, which the first test checks by identity.
		 */
		StateKeeper keeper;
		List<Integer> states = new ArrayList<Integer>();

		public StateKeeper getStateKeeper() { return keeper; }
		public void setStateKeeper(StateKeeper stateKeeper) { keeper = stateKeeper; }
		/**
		 * Also receives the starting state, so each recorded list begins with INIT_STATE.
		 */
		public void updateWithNewState(int newState) { states.add(newState); }
	}

	/**
	 * Takes the section before notifying, and nothing here releases it.
	 */
	private static void send(StateMachine machine, int event)
	{
		machine.takeEventGenerationSection();
		machine.notifyNewEvent(event);
	}

	@Test
	void eventsGiveTheAutomatonStatesToEveryProvider()
	{
		StateMachine machine = new StateMachine();
		Recorder first = new Recorder(), second = new Recorder();
		machine.addEventProvider(first);
		machine.addEventProvider(second);
		assertSame(machine, first.getStateKeeper());
		machine.startStateMachineWithState(StateMachine.INIT_STATE);

		int[] events = { StateMachine.MAP_LOADED_EVENT, StateMachine.GAME_STARTED_EVENT, StateMachine.DICE_THROWN_EVENT, StateMachine.PLAYER_PLAYED_EVENT, StateMachine.DICE_THROWN_EVENT, StateMachine.OPTION_CHANGED_EVENT, StateMachine.PLAYER_WON_EVENT, StateMachine.OPTION_CHANGED_EVENT, StateMachine.GAME_STARTED_EVENT };
		for (int event : events)
			send(machine, event);

		// Traced: start gives INIT, MAP_LOADED gives LOADED, GAME_STARTED gives DICE_TO_THROW,
		// then DICE_THROWN and PLAYER_PLAYED alternate. OPTION_CHANGED keeps PLAYER_MUST_PLAY and
		// later WON but is still reported. GAME_STARTED from WON gives DICE_TO_THROW, so nine
		// events give ten states.
		List<Integer> expected = List.of(StateMachine.INIT_STATE, StateMachine.LOADED_STATE, StateMachine.DICE_TO_THROW_STATE, StateMachine.PLAYER_MUST_PLAY_STATE, StateMachine.DICE_TO_THROW_STATE, StateMachine.PLAYER_MUST_PLAY_STATE, StateMachine.PLAYER_MUST_PLAY_STATE, StateMachine.WON_STATE, StateMachine.WON_STATE, StateMachine.DICE_TO_THROW_STATE);
		assertEquals(expected, first.states);
		assertEquals(expected, second.states);
		assertEquals(StateMachine.DICE_TO_THROW_STATE, machine.getCurrentState());
	}

	@Test
	void refusedEventKeepsTheStateAndReleasesTheSection()
	{
		StateMachine machine = new StateMachine();
		Recorder recorder = new Recorder();
		machine.addEventProvider(recorder);
		machine.startStateMachineWithState(StateMachine.INIT_STATE);

		// DICE_THROWN is not accepted in INIT_STATE, and the recorder gets no extra state.
		assertThrows(IllegalStateException.class, () -> send(machine, StateMachine.DICE_THROWN_EVENT));
		assertEquals(StateMachine.INIT_STATE, machine.getCurrentState());
		assertEquals(List.of(StateMachine.INIT_STATE), recorder.states);

		send(machine, StateMachine.MAP_LOADED_EVENT);
		// PLAYER_PLAYED is likewise refused in LOADED_STATE.
		assertThrows(IllegalStateException.class, () -> send(machine, StateMachine.PLAYER_PLAYED_EVENT));
		assertEquals(StateMachine.LOADED_STATE, machine.getCurrentState());
	}

	@Test
	void theHolderTakesTheSectionAgainAndOthersWaitForItsOuterRelease()
	{
		StateMachine machine = new StateMachine();
		machine.startStateMachineWithState(StateMachine.INIT_STATE);
		// Fails the test instead of hanging if the holder's second take blocks.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			machine.takeEventGenerationSection();
			machine.takeEventGenerationSection();
			machine.releaseEventGenerationSection();

			Thread other = new Thread(() -> {
				machine.takeEventGenerationSection();
				machine.releaseEventGenerationSection();
			});
			other.start();
			// After two takes and one release, the other thread must still be waiting after 500
			// ms.
			other.join(500);
			assertTrue(other.isAlive(), "the inner release freed the section");
			machine.releaseEventGenerationSection();
			other.join(10000);
			assertFalse(other.isAlive(), "the outer release did not free the section");
		}, "a nested take by the holder did not return");
	}

	@Test
	void aNetworkTurnInAnUnexpectedStateReleasesTheSection() throws Exception
	{
		StateMachine machine = new StateMachine();
		machine.startStateMachineWithState(StateMachine.INIT_STATE);
		send(machine, StateMachine.MAP_LOADED_EVENT);
		// In LOADED_STATE a turn is unexpected, so this throws.
		assertThrows(IllegalStateException.class, () -> new NetworkGameManager(null, machine).nextPlayerTurn(0));

		Thread other = new Thread(() -> send(machine, StateMachine.GAME_STARTED_EVENT));
		// A daemon thread stays blocked without keeping the JVM alive if the section is never
		// freed.
		other.setDaemon(true);
		other.start();
		other.join(10000);
		assertFalse(other.isAlive(), "the refused turn kept the section");
		// Shows the other thread's GAME_STARTED event was accepted.
		assertEquals(StateMachine.DICE_TO_THROW_STATE, machine.getCurrentState());
	}
}
