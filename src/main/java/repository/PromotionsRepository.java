package repository;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** Which promotions the user has seen, kept in the plain key-value store. */
public final class PromotionsRepository {
    private final InsensitiveKeyValueRepository repository;

    public PromotionsRepository(InsensitiveKeyValueRepository repository) {
        this.repository = repository;
    }
}
